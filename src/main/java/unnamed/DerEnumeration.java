package unnamed;

import asn1.PKI_abcfde;
import asn1.PKI_abdfce;

import java.io.IOException;
import java.util.Enumeration;

public final class DerEnumeration
    implements Enumeration
{

    public DerEnumeration(byte encoded[])
    {
        parser = new PKI_abcfde(encoded, true);
        // The first element is parsed here, so a malformed encoding fails at construction.
        next = readNext();
    }

    private Object readNext()
    {
        Object obj = null;
        try
        {
            obj = parser.a();
        }
        catch(IOException ioexception)
        {
            // Enumeration methods cannot throw checked exceptions, so the IOException is wrapped
            // and kept as the cause.
            throw new PKI_abdfce((new StringBuffer()).append("malformed DER construction: ").append(ioexception).toString(), ioexception);
        }
        return obj;
    }

    @Override
    public final boolean hasMoreElements()
    {
        // The enumeration reads one element ahead, and a null from the parser means the end.
        return next != null;
    }

    @Override
    public final Object nextElement()
    {
        Object obj = next;
        next = readNext();
        return obj;
    }

    private PKI_abcfde parser;
    private Object next;
}
