package hu.evlatix.nmail.validators;

import hu.evlatix.nmail.spring.beans.POP3Data;

import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

/**
 * A {@link Validator} implementation for validating an {@link POP3Data} object.
 *
 */
public class POP3Validator implements Validator
{
	/**
	 * Return a flag to indicate if the 'clazz' parameter is an {@link POP3Data}
	 * class.
	 *
	 * @param clazz the clazz
	 */
	public boolean supports(Class clazz)
	{
		// Exact class match, so subclasses are rejected.
		return clazz.equals(POP3Data.class);
	}

	/**
	 * Validates the {@link POP3Data} object passed in to the 'target' parameter.
	 *
	 * @param target the object to validate
	 * @param errors the object that will be updated with error information about
	 * the validation process if error(s) are found during the validation process
	 */
	public void validate(Object target, Errors errors)
	{
		// The cast assumes the caller checked supports() first.
		POP3Data pop3Data = (POP3Data) target;
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "pop3Host", "required.pop3Host");
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "pop3UserName", "required.pop3UserName");
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "pop3Password", "required.pop3Password");
		// Only presence is checked here. The value is not parsed as a number or range-checked.
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "port", "required.port");
	}
}
