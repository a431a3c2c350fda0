/*
 * A plain holder: the text and the four int edges of its box.
 */
package ocr;

/**
 * One recognised piece of text and its box in the bitmap's pixels.
 */
public class TextBox {
    public String text;
    public int left;
    public int top;
    public int right;
    public int bottom;
}
