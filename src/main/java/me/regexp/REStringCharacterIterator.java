package me.regexp;

/**
 * A concrete implementation of the interface <code>RECharacterIterator</code>
 * to support regular expression indexing over instances of the class <code>java.lang.String</code>.
 */

public final class REStringCharacterIterator implements org.apache.regexp.CharacterIterator
{

    /** Base <code>String</code> instance. **/
    private final String string;


    public REStringCharacterIterator(String string)
    {
        // The whole text is available up front, so no buffering or I/O is involved.
        this.string = string;
    }


    /**
     * @see RECharacterIterator#charAt(int)
     */
    @Override
    public char charAt(int index)
    {
        // An index at or past the length throws StringIndexOutOfBoundsException.
        return this.string.charAt(index);
    }


    /**
     * @see RECharacterIterator#isEnd(int)
     */
    @Override
    public boolean isEnd(int index)
    {
        // The end test is a plain length comparison and never throws, even for large indexes.
        return index >= this.string.length();
    }


    /**
     * @see RECharacterIterator#substring(int)
     */
    @Override
    public String substring(int beginIndex)
    {
        return this.string.substring(beginIndex);
    }


    /**
     * @see RECharacterIterator#substring(int,int)
     */
    @Override
    public String substring(int beginIndex, int endIndex)
    {
        return this.string.substring(beginIndex, endIndex);
    }
    
 
}
