package utils;

import java.io.Serializable;

/**
 * A text in English and Russian. toString gives the one of the current language.
 */
public class Lang implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int ENG = 0, RUS = 1;
	public static int current = ENG;

	private final String eng, rus;

	public Lang(String eng, String rus) {
		this.eng = eng;
		this.rus = rus;
	}

	public static Lang g(String eng, String rus) {
		return new Lang(eng, rus);
	}

	public static Lang get(String eng, String rus) {
		return new Lang(eng, rus);
	}

	/**
	 * The English text, used as a key whatever the current language.
	 */
	public String eng() {
		return eng;
	}

	@Override
	public String toString() {
		return current == RUS ? rus : eng;
	}
}
