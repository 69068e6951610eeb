package hu.evlatix.nmail.validators;

import hu.evlatix.nmail.spring.beans.MailsData;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

/**
 * A {@link Validator} implementation for validating an {@link MailsData} object.
 *
 */
public class MailsDataValidator implements Validator
{
	/**
	 * Return a flag to indicate if the 'clazz' parameter is an {@link MailsData}
	 * class.
	 *
	 * @param clazz the clazz
	 */
	public boolean supports(Class clazz)
	{
		// Exact class match, so subclasses of MailsData are not supported.
		return clazz.equals(MailsData.class);
	}

	/**
	 * Validates the {@link MailsData} object passed in to the 'target' parameter.
	 *
	 * @param target the object to validate
	 * @param errors the object that will be updated with error information about
	 * the validation process if error(s) are found during the validation process
	 */
	public void validate(Object target, Errors errors)
	{
		MailsData mailsData = (MailsData) target;
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "senderName", "required.senderName");
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "senderAddress", "required.senderAddress");
		//verfying the email address
		String senderAddress = mailsData.getSenderAddress();
		try
        {
            // The constructor parses the address and throws AddressException if it is malformed.
            // It runs even after a required.senderAddress rejection.
            new InternetAddress(senderAddress);
        }
        catch (AddressException ex)
        {
            // Object-level error, so it is reported apart from the field errors above.
            errors.reject("error.senderAddress");
        }
	}
}
