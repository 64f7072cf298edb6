package kd.epm.emr.common.spread.sheet;

/**
 * A cell of a style sheet, which also keeps its text indent, number format and font.
 */
public class StyleCell extends Cell {
    private static final long serialVersionUID = 1L;

    private int textIndent;
    private String formatter;
    private String font;

    public int getTextIndent() {
        return textIndent;
    }

    public void setTextIndent(int textIndent) {
        this.textIndent = textIndent;
    }

    public String getFormatter() {
        return formatter;
    }

    public void setFormatter(String formatter) {
        this.formatter = formatter;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }
}
