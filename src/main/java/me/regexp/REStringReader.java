/*
 * Reads characters from an in-memory String through the Reader interface. read(),
 * read(char[],int,int) and readLine() all advance one shared cursor, so calls can be mixed. Once
 * the cursor reaches the text's length, every read returns -1 and readLine returns null.
 */
package me.regexp;

import java.io.Reader;

public class REStringReader extends Reader{

	private int position = 0;
	private String text;
	
	public REStringReader(String text){
		this.text = text;
	}
	
	@Override
	public void close() {
	
	}

	@Override
	public int read() {
	
		
		if(position >= text.length()) 
			return -1;
	
		return this.text.charAt(position++);
	}

	@Override
	public int read(char[] cbuf, int off, int len) {
		if(position >= this.text.length())
			return -1;
		
		int readed = 0;
		for(int i = 0; i < len && position < this.text.length(); i++){
			cbuf[off + i] = this.text.charAt(position++);
			readed++;
		}
		return readed;
	}
	
	public String readLine(){
		if(position >= text.length())
			return null;
		int pos = text.indexOf('\n', (int) position);
		if(pos == -1)
			pos = text.length();
		String line = text.substring(position, pos);
		// Skips past the newline. For a last line without one, the cursor lands one past the
		// length, which the end checks still treat as the end.
		position = pos + 1;
		return line;
	}

	@Override
	public boolean ready() {
    return position < text.length();
	}
}
