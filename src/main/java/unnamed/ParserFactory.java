package unnamed;

import asn1.PKI_abcefd;
import asn1.PKI_adbecf;
import asn1.PKI_adbfce;

public final class ParserFactory
{

	public static PKI_adbecf parserFor(PKI_abcefd elements)
	{
		return elements.a.size() > 0 ? new PKI_adbecf(elements) : emptyParser;
	}

	public static PKI_adbfce readerFor(PKI_abcefd elements, boolean flag)
	{
		return elements.a.size() > 0 ? new PKI_adbfce(elements, false) : emptyReader;
	}

	private static PKI_adbecf emptyParser = new PKI_adbecf();
	private static PKI_adbfce emptyReader = new PKI_adbfce();

}
