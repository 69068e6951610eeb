/*
 * JSP simple tag that prints a message's sender addresses as one HTML-escaped line. doTag joins
 * the addresses given through setFrom, decodes any MIME encoded-words in the joined text, and then
 * escapes HTML special characters before writing. A null array prints nothing.
 */
package hu.evlatix.nmail.jsp.tld;

import java.io.IOException;

import javax.mail.Address;
import javax.mail.internet.MimeUtility;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class DetectFrom extends SimpleTagSupport {

    private Address[] from;

    public DetectFrom() {
    }

    public void doTag() throws IOException {
        JspWriter writer = this.getJspContext().getOut();

        if (this.from == null) {
            writer.print("");
            return;
        }

        StringBuffer fromLine = new StringBuffer("");
        int i=0;
        // Every address after the first is prefixed with a space and a comma, so addresses a and b
        // give "a ,b".
        for(Address address : this.from) {
            if (i==0) {
                fromLine.append(address.toString());
            } else {
                fromLine.append(" ," + address.toString());
            }
            i++;
        }

        String fromLineStr = fromLine.toString();
        // Decoding happens before escaping, so characters that only appear after decoding, such as
        // '<', are still escaped.
        fromLineStr = MimeUtility.decodeText(fromLineStr);
        writer.print(escapeHtml(fromLineStr));
    }

    private static String escapeHtml(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int j = 0; j < text.length(); j++) {
            char c = text.charAt(j);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }


    public Address[] getFrom() {
        return from;
    }

    public void setFrom(Address[] from) {
        this.from = from;
    }
    
}
