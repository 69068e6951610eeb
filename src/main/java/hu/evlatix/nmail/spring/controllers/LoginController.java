/*
 * Completes a login form submission in three steps that share the HTTP session. The login service
 * checks the bound command and yields the user, which is stored under "nmailUser". The download
 * service then builds the mailbox model from that user and any "mailsData" already in the session,
 * and the returned "mailsData" replaces the session copy. Finally the user's restriction is stored
 * under "restriction". A failure at either of the first two steps shows the login form again, with
 * the submitted command under "loginData".
 */
package hu.evlatix.nmail.spring.controllers;

import hu.evlatix.nmail.ejb.entity.NmailUser;
import hu.evlatix.nmail.services.DownloadMailService;
import hu.evlatix.nmail.services.LoginService;
import hu.evlatix.nmail.services.RestrictionService;
import hu.evlatix.nmail.spring.beans.MailsData;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class LoginController extends SimpleFormController {
    private LoginService loginService;
    private String errorView;
    private DownloadMailService downloadMailService;
    private RestrictionService restrictionService;
    
    @Override
    protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command, BindException errors) {
        HttpSession session = request.getSession();
        Map<String, Object> loginData = loginService.processCommand(command);
        NmailUser nmailUser = (NmailUser) loginData.get("nmailUser");
        // No user in the login result means the login did not succeed. Returning the command as
        // "loginData" lets the form show the submitted values again.
        if (nmailUser == null) {
            return new ModelAndView(getFormView(), "loginData", command);
        }
        // The user is put into the session before the download, so it stays there even when the
        // download below returns null and the form is shown again.
        session.setAttribute("nmailUser", nmailUser);
        MailsData mailsData = (MailsData)session.getAttribute("mailsData");
        Map<String, Object> model = downloadMailService.processCommand(nmailUser, mailsData);
        if (model == null) {
            return new ModelAndView(getFormView(), "loginData", command);
        }
        session.setAttribute("mailsData", model.get("mailsData"));

        Map<String, Object> restrictionMap = restrictionService.processCommand(nmailUser);
        // If the map has no "restriction" entry, the value is null, which the servlet API treats
        // as removing the attribute.
        session.setAttribute("restriction", restrictionMap.get("restriction"));

        return new ModelAndView(getSuccessView(), model);
    }

    public LoginService getLoginService() {
        return loginService;
    }

    public void setLoginService(LoginService loginService) {
        this.loginService = loginService;
    }

    public DownloadMailService getDownloadMailService() {
        return downloadMailService;
    }

    public void setDownloadMailService(DownloadMailService downloadMailService) {
        this.downloadMailService = downloadMailService;
    }

    public String getErrorView() {
        return errorView;
    }

    public void setErrorView(String errorView) {
        this.errorView = errorView;
    }

    public RestrictionService getRestrictionService() {
        return restrictionService;
    }

    public void setRestrictionService(RestrictionService restrictionService) {
        this.restrictionService = restrictionService;
    }
}
