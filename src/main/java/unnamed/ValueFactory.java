package unnamed;

import asn1.PKI_abcefd;
import asn1.PKI_abfdec;
import asn1.PKI_abfedc;

public final class ValueFactory
{

	public ValueFactory()
	{
	}

	public static PKI_abfdec valueFor(PKI_abcefd elements)
	{
		// An empty element list always gets the one shared instance; a non-empty one gets a new
		// instance.
		return elements.a.size() > 0 ? new PKI_abfdec(elements) : emptyValue;
	}

	private static PKI_abfdec emptyValue = new PKI_abfdec();
	static 
	{
		new PKI_abfedc();
	}
}
