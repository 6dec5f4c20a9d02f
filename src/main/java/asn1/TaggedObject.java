package asn1;

import com.quateren.aid.lib.AccountUrlCodec;
import java.io.IOException;

public final class TaggedObject extends Asn1Primitive
{
	private boolean explicit;
	private int tagNumber;
	private byte[] content;
	
	public TaggedObject(
		boolean	isExplicit,
		int     tagNo,
		byte[]  content)
	{
		this.explicit = isExplicit;
		this.tagNumber = tagNo;
		this.content = content;
	}
	
	@Override
	final void encode(
		Asn1Output out)
    throws IOException
    {
        // Tag class bits are 32 when explicit and 0 when implicit; the content bytes are written
        // as given.
        out.writeTagged(explicit ? 32 : 0, tagNumber, content);
    }
    
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof TaggedObject))
		{
			return false;
		}

		TaggedObject other = (TaggedObject)o;

		// Equal only when the explicit flag, tag number and content bytes all match, which keeps
		// this consistent with hashCode.
		return explicit == other.explicit
				&& this.tagNumber == other.tagNumber
				&& AccountUrlCodec.arraysEqual(this.content, other.content);
	}

	@Override
	public int hashCode()
	{
		// The explicit flag XORs with -1, flipping every bit of the combined hash.
		return ((explicit) ? (-1) : 0) ^ tagNumber ^ AccountUrlCodec.hashBytes(content);
	}
}
