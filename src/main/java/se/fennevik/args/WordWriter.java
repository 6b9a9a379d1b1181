package se.fennevik.args;

import java.io.PrintStream;

/**
 * Utility class to print words for word-wrapping. This class is typically used to print word-wrapping long descriptions.
 */
class WordWriter {
	private final PrintStream out;
	private final int indent;
	private final int textWidth;
	/**
	 * -1 means nothing is on the line yet, not even indentation; 0 means indented with no word; a
	 * positive value counts text chars after the indentation.
	 */
	private int textLen = -1;

	/**
	 * Create new WordWriter object.
	 *
	 * @param out The {@link PrintStream} to which we write.
	 * @param indent Indentation of the text that is printed with this.
	 * @param textWidth Maximum width of the text, excluding the indentation.
	 */
	public WordWriter(PrintStream out, int indent, int textWidth) {
		this.out = out;
		this.indent = indent;
		this.textWidth = textWidth;
	}

	/**
	 * Mark the current line as already indented, so that the next {@link #printWord(CharSequence)} call
	 * does not print the indentation.
	 */
	public void noIndent() {
		// Only changes -1, so calling it mid-line keeps the current column count.
		if (textLen == -1) {
			textLen = 0;
		}
	}

	/**
	 * Print {@code count} spaces and mark the line as indented. If {@code count} is not positive,
	 * a newline is printed instead.
	 *
	 * @param count Number of spaces to insert before next word.
	 */
	public void indent(int count) {
		if (count <= 0) {
			this.println();
		} else {
			for (int i=0; i<count; i++)
				out.print(' ');
			noIndent(); // now there are some spaces at the line start
		}
	}

	/**
	 * Print given text and add {@code \n}. This method forwards calls to {@link #print(CharSequence)} and then {@link #println()}.
	 *
	 * @param text Text to print
	 */
	public void println(CharSequence text) {
		print(text);
		println();
	}

	/**
	 * Print given text subject to word-wrapping.
	 *
	 * @param text Text to print
	 */
	public void print(CharSequence text) {
		StringBuilder buf = new StringBuilder();
		boolean newWord = false;
		for ( int i=0; i<text.length(); i++ ) {
			char ch = text.charAt(i);
			switch (ch) {
			case ' ':
			case '\t':
				// Runs of spaces and tabs collapse into one word break; leading whitespace is
				// dropped.
				newWord = true;
				break;
			case '\n':
				// The held word is printed before the line break.
				if (buf.length() > 0) {
					printWord(buf);
					buf.delete(0, buf.length());
				}
				println();
				newWord = true;
				break;
			default:
				// A word is printed when the next word starts or a line break comes, so the last
				// word has to be printed after the loop.
				if (newWord && buf.length() > 0) {
					printWord(buf);
					buf.delete(0, buf.length());
				}
				buf.append(ch);
				newWord = false;
			}
		}
		if (buf.length() > 0) {
			printWord(buf);
			buf.delete(0, buf.length());
		}
	}

	/**
	 * Print a new word, possibly preceded by a newline if {@code word} does not fit into the current line.
	 *
	 * @param word Word to print
	 */
	public void printWord(CharSequence word) {
		if (textLen == -1) {
			for ( int i=0; i<indent; i++ )
				out.print(" ");
			textLen = 0;
		}

		// The first word on a line is printed even if it is wider than textWidth; words are never
		// split.
		if (textLen == 0) {
			out.print(word);
			textLen += word.length();
		} else {
			// The +1 is the separating space, e.g. width 48, textLen 45 and a 4-char word give 50,
			// so the word wraps.
			if (textLen + 1 + word.length() > textWidth) {
				out.println();
				for (int i=0; i<indent; i++)
					out.print(' ');
				out.print(word);
				textLen = word.length();
			} else {
				out.print(' ');
				out.print(word);
				textLen += 1 + word.length();
			}
		}
	}

	/**
	 * Prints a newline. After this call, no indentation has been inserted.
	 */
	public void println() {
		out.println();
		// Resetting to -1 makes the next word print the indentation again.
		textLen = -1;
	}
}
