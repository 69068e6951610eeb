/*
 * JSP simple tag that writes its string attribute after converting it with NmailUtility.toUTF8. A
 * null attribute prints nothing.
 */
package hu.evlatix.nmail.jsp.tld;

import hu.evlatix.nmail.utils.NmailUtility;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class PrintUTF8 extends SimpleTagSupport {

    private String string;

    public PrintUTF8() {
    }

    public void doTag() throws IOException {
        JspWriter writer = this.getJspContext().getOut();

        if (this.string == null) {
            writer.print("");
            return;
        }

        // The converted value replaces the field, so after doTag the attribute no longer holds the
        // original text.
        this.string = NmailUtility.toUTF8(this.string);
        writer.print(string);
    }


    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }
    
}
