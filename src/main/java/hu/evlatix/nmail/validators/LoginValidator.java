/*
 * Checks a login form by rejecting a blank login name or password as field errors, then asking the
 * login manager from the injected data manager for a user id. A missing id adds a global error.
 * The data manager must be set before validate runs.
 */
package hu.evlatix.nmail.validators;

import hu.evlatix.nmail.dbm.DataManager;
import hu.evlatix.nmail.ejb.stateless.NmailUserLoginManager;
import hu.evlatix.nmail.spring.beans.LoginData;

import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

public class LoginValidator implements Validator {

	private DataManager dataManager;

	public boolean supports(Class clazz) {
		return clazz.equals(LoginData.class);
	}

	public void validate(Object target, Errors errors) {
		LoginData loginData = (LoginData) target;
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "loginName", "required.loginName");
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "password", "required.password");

		/*
		 * Check user credentials.
		 */
		NmailUserLoginManager nmailUserLoginManager = dataManager.getNmailUserLoginManager();
		// This lookup also runs when the required checks above have already failed.
		Long userId = nmailUserLoginManager.getUserId(loginData.getLoginName(), loginData.getPassword());
		if (userId == null) {
    		// Registered as an object-level error with no field attached.
    		errors.reject("error.login");
		}
	}

	public DataManager getDataManager() {
		return dataManager;
	}

	public void setDataManager(DataManager dataManager) {
		this.dataManager = dataManager;
	}
}
