/*
 * Renders the settings page. The session user is handed to the settings service, and the model it
 * returns is shown in the success view.
 */
package hu.evlatix.nmail.spring.controllers;

import hu.evlatix.nmail.ejb.entity.NmailUser;
import hu.evlatix.nmail.services.GetSettingsService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class SettingsController extends AbstractController {
    private String successView;
    private GetSettingsService getSettingsService;

    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) {
        HttpSession session = request.getSession();
        NmailUser nmailUser = (NmailUser)session.getAttribute("nmailUser");
        // No logout view is configured here, so even a null result from the service goes to the
        // success view.
        Map<String, Object> model = getSettingsService.processCommand(nmailUser);
        return new ModelAndView(this.getSuccessView(), model);
    }

    public String getSuccessView() {
        return successView;
    }

    public void setSuccessView(String successView) {
        this.successView = successView;
    }

    public GetSettingsService getGetSettingsService() {
        return getSettingsService;
    }

    public void setGetSettingsService(GetSettingsService getSettingsService) {
        this.getSettingsService = getSettingsService;
    }
}
