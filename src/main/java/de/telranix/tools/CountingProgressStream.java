package de.telranix.tools;

import java.io.IOException;
import java.io.InputStream;

/**
 * Zählt wieviele Bytes wir aus dem Stream gelesen haben. Mit <CODE>getCount()</CODE>
 * kann man dann die Anzahl der geladenen Bytes feststellen.
 *
 */
public class CountingProgressStream extends InputStream {
	private InputStream m_IS;

	private StreamProgressListener m_FileProgressListener;

	private int m_Count;
	
	public CountingProgressStream(InputStream nIs, StreamProgressListener callback ) {
		m_IS = nIs;
		m_FileProgressListener = callback;
		m_Count = 0;
	}

	public int read() throws IOException {
		int out = m_IS.read();

		if (out != -1)
			m_Count++;
			
		if( m_FileProgressListener != null)
			if ( m_Count % 512 == 0 )
				m_FileProgressListener.downloadProgress(m_Count);

		return out;
	}
	
	/**
	 *  Gibt zurück wieviele Bytes gelesen wurden.
	 * @return
	 */
	public long getCount() {
		return ( m_Count );
	}

	public void close() throws IOException {
		m_IS.close();
	}

	public long skip(long n) throws IOException {
		return super.skip(n);
	}

	public void reset() throws IOException {
			m_IS.reset();
	}

	public int available() throws IOException {
		return m_IS.available();
	}

	public boolean markSupported() {
		return m_IS.markSupported();
	}

	public void mark(int readlimit) {
		m_IS.mark(readlimit);
	}

}
