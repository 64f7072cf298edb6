/** Stand-in for the platform's OlapCommand: a command bound to an open connection. */
package kd.bos.olap.dataSources;

public class OlapCommand {
    private final OlapConnection connection;
    private final CommandInfo info;

    public OlapCommand(OlapConnection connection, CommandInfo info) {
        this.connection = connection;
        this.info = info;
    }

    /** A writer for a save command; the connection must be open. */
    public OlapDataWriter CreateWriter() {
        if (!(info instanceof SaveCommandInfo)) {
            throw new IllegalStateException("olap: a writer needs a save command");
        }
        if (!connection.isOpen()) {
            throw new IllegalStateException("olap: connection to cube " + connection.getCubeNumber() + " is not open");
        }
        return new OlapDataWriter(connection, (SaveCommandInfo) info);
    }
}
