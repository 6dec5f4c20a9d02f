package asn1;

import java.io.IOException;
import java.util.Enumeration;

import unnamed.DerEnumeration;

public final class DerSequence extends Asn1Sequence
{
	private boolean	  expanded = false;
	private int		  count = -1;

    /**
     * return the object at the sequence position indicated by index.
     * 
     * @param index  the sequence number (starting at zero) of the object
     * @return the object at the sequence position indicated by index.
     */
    @Override
    public final Asn1Encodable getObjectAt(
        int    index)
    {
    	// Parses the stored bytes once into the parent's list; later calls reuse that list.
    	if (!expanded)
    	{
    		Enumeration e = new DerEnumeration(data);
    		
    		while (e.hasMoreElements())
    		{
    			addObject((Asn1Encodable)e.nextElement());
    		}
    		
    		expanded = true;
    	}
    	
        // Indexes only the parsed list, so an index outside 0 to size()-1 fails there.
        return super.getObjectAt(index);
    }

    
    /**
     * The sequence starts unparsed and is parsed from these bytes on first indexed access.
     */
    DerSequence(byte[] data)
    {
        this.data = data;
    }
    
	@Override
	final void encode(
	        Asn1Output     out)
	    throws IOException
	{
	    // Writes the stored bytes unchanged, so encoding never forces a parse.
	    out.writeEncoded(48, data);
	}
	
    @Override
    public final Enumeration getObjects()
    {
    	if (expanded)
    	{
    		return super.getObjects();
    	}
    	
        // Until getObjectAt has run, each call starts a new pass over the raw bytes.
        return new DerEnumeration(data);
    }
    
    @Override
    public final int size()
    {
    	// A count of -1 means not yet counted; counting does not build the list used by
    	// getObjectAt.
    	if (count < 0)
    	{
    		Enumeration e = new DerEnumeration(data);
    		
    		count = 0;
    		
    		while (e.hasMoreElements())
    		{
    			e.nextElement();
    			count++;
    		}
    	}
    	
    	return count;
    }
    
    private byte[] data;
}
