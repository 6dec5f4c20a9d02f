/*
 * Enumerates the ASN.1 objects in a DER-encoded byte array one at a time. It reads one object
 * ahead, so hasMoreElements answers without parsing.
 */
package unnamed;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ParsingException;

import java.io.IOException;
import java.util.Enumeration;

public final class DerEnumeration
    implements Enumeration
{

    public DerEnumeration(byte encoded[])
    {
        parser = new ASN1InputStream(encoded, true);
        // Reading ahead here means a malformed first object fails during construction rather than
        // on the first nextElement.
        next = readNext();
    }

    private Object readNext()
    {
        Object element = null;
        try
        {
            element = parser.readObject();
        }
        catch(IOException ioexception)
        {
            // The IOException is wrapped in an unchecked parsing exception because the Enumeration
            // methods cannot throw checked exceptions.
            throw new ASN1ParsingException((new StringBuffer()).append("malformed DER construction: ").append(ioexception).toString(), ioexception);
        }
        return element;
    }

    @Override
    public final boolean hasMoreElements()
    {
        // readObject gives null at the end of input, which ends the enumeration.
        return next != null;
    }

    @Override
    public final Object nextElement()
    {
        Object element = next;
        next = readNext();
        return element;
    }

    private ASN1InputStream parser;
    private Object next;
}
