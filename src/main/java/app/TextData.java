/*
 * Holds values that render as one string: c stores its arguments, and toString appends each in
 * order, writing "null" for null elements.
 */
package app;

import java.io.Serializable;

/**
 * Text data to render
 */
public class TextData implements Serializable {
	private static final long serialVersionUID = 1L;

	private Object[] data;

	@Override
	public String toString() {
        StringBuilder sb = new StringBuilder();

        for (Object d : data) {
            sb.append(d);
        }

        return sb.toString();
	}

	public static TextData c(Object... data) {
		TextData td = new TextData();
		td.data = data;
		return td;
	}
}
