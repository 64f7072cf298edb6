/** Stand-in for the platform's OLAP connection: a connection to one cube of the in-memory store. */
package kd.bos.olap.dataSources;

import kd.bos.olap.OlapCubeStore;

public class OlapConnection {
    private final String cubeNumber;
    private boolean open;

    public OlapConnection(String cubeNumber) {
        this.cubeNumber = cubeNumber;
    }

    public void Open() {
        OlapCubeStore.cube(cubeNumber);
        open = true;
    }

    public boolean isOpen() {
        return open;
    }

    public String getCubeNumber() {
        return cubeNumber;
    }

    public void close() {
        open = false;
    }
}
