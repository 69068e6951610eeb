/*
 * Renders the info page for the user stored in the session. The info service builds the model from
 * that user; a null model sends the request to the logout view instead of the success view.
 */
package hu.evlatix.nmail.spring.controllers;

import hu.evlatix.nmail.ejb.entity.NmailUser;
import hu.evlatix.nmail.services.InfoService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class InfoController extends AbstractController {
    private String successView;
    private InfoService infoService;
    private String logoutView;

    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) {
        HttpSession session = request.getSession();
        NmailUser nmailUser = (NmailUser) session.getAttribute("nmailUser");
        Map<String, Object> model = infoService.processCommand(nmailUser);
        // The session user itself is not checked here. Even a null user is passed to the service,
        // and only the service's null result triggers the logout.
        if (model == null) return new ModelAndView(this.getLogoutView());
        return new ModelAndView(this.getSuccessView(), model);
    }

    public String getSuccessView() {
        return successView;
    }

    public void setSuccessView(String successView) {
        this.successView = successView;
    }

    public InfoService getInfoService() {
        return infoService;
    }

    public void setInfoService(InfoService infoService) {
        this.infoService = infoService;
    }

    public String getLogoutView() {
        return logoutView;
    }

    public void setLogoutView(String logoutView) {
        this.logoutView = logoutView;
    }
}
