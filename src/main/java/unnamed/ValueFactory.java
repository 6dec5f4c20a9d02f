/*
 * Wraps an element vector as a BER sequence. For an empty vector it returns one shared empty
 * sequence built when the class loads.
 */
package unnamed;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.BERSequence;
import org.bouncycastle.asn1.BERSet;

public final class ValueFactory
{

	public ValueFactory()
	{
	}

	public static BERSequence valueFor(ASN1EncodableVector elements)
	{
		return elements.size() > 0 ? new BERSequence(elements) : emptySequence;
	}

	private static BERSequence emptySequence = new BERSequence();
	static 
	{
		new BERSet();
	}
}
