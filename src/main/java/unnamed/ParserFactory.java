/*
 * Wraps an element vector as a DER sequence or DER set. For an empty vector it returns one shared
 * empty instance instead.
 */
package unnamed;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;

public final class ParserFactory
{

	public static DERSequence parserFor(ASN1EncodableVector elements)
	{
		return elements.size() > 0 ? new DERSequence(elements) : emptySequence;
	}

	public static DERSet readerFor(ASN1EncodableVector elements, boolean flag)
	{
		return elements.size() > 0 ? new DERSet(elements) : emptySet;
	}

	/**
	 * The shared empty instances are built once, when the class loads, and every caller with an
	 * empty vector gets the same object.
	 */
	private static DERSequence emptySequence = new DERSequence();
	private static DERSet emptySet = new DERSet();

}
