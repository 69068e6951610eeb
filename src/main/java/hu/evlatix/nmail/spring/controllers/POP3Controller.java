/*
 * Serves the POP3 settings form. When the form is displayed, an empty control model is replaced by
 * the user's current settings plus the binding errors, so the form opens prefilled. On submit, the
 * POP3 service processes the bound command for the session user. The settings are then reloaded,
 * merged with that result and rendered in the success view. A null settings result on display, or
 * a null merged model on submit, leads to the logout view.
 */
package hu.evlatix.nmail.spring.controllers;

import hu.evlatix.nmail.ejb.entity.NmailUser;
import hu.evlatix.nmail.services.GetSettingsService;
import hu.evlatix.nmail.services.POP3Service;
import hu.evlatix.nmail.utils.NmailUtility;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class POP3Controller extends SimpleFormController {
    private String logoutView;
    private POP3Service pop3Service;
    private GetSettingsService getSettingsService;

    @Override
    protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command, BindException errors) throws Exception {
        HttpSession session = request.getSession();
        NmailUser nmailUser = (NmailUser)session.getAttribute("nmailUser");
        Map<String, Object> model1 = pop3Service.processCommand(nmailUser, command);
        Map<String, Object> model2 = getSettingsService.processCommand(nmailUser);
        Map<String, Object> model = NmailUtility.mergeMaps(model1, model2);
        // Only a null merged model triggers the logout; an empty one still renders the success
        // view.
        if (model == null) return new ModelAndView(this.getLogoutView());
        return new ModelAndView(getSuccessView(), model);
    }

    @Override
    protected ModelAndView showForm(HttpServletRequest request, HttpServletResponse response, BindException errors, Map controlModel) throws Exception {
        // A non-empty control model is passed through unchanged, and no settings are loaded for
        // it.
        if(controlModel == null || controlModel.isEmpty()){
            HttpSession session = request.getSession();
            NmailUser nmailUser = (NmailUser)session.getAttribute("nmailUser");
            controlModel = getSettingsService.processCommand(nmailUser);
            if(controlModel == null) {return new ModelAndView(logoutView);}
//          Add the binding errors to the settings model.
            controlModel = NmailUtility.mergeMaps(controlModel, errors.getModel());
        }
        // The parent class renders the configured form view with this model and the bound errors.
        return super.showForm(request, response, errors, controlModel);
    }

    public String getLogoutView() {
        return logoutView;
    }

    public void setLogoutView(String logoutView) {
        this.logoutView = logoutView;
    }

    public POP3Service getPop3Service() {
        return pop3Service;
    }

    public void setPop3Service(POP3Service pop3Service) {
        this.pop3Service = pop3Service;
    }

    public GetSettingsService getGetSettingsService() {
        return getSettingsService;
    }

    public void setGetSettingsService(GetSettingsService getSettingsService) {
        this.getSettingsService = getSettingsService;
    }
}
