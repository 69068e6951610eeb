/*
 * Shows the process table for the session user. Fresh data from the updater service is cached in
 * the session under "procesTableData". When the service returns null, the cached copy is shown
 * instead; with no cache, the success view is rendered without a model. No path leads to a logout
 * view.
 */
package hu.evlatix.nmail.spring.controllers;

import hu.evlatix.nmail.ejb.entity.NmailUser;
import hu.evlatix.nmail.services.ProcesTableUpdaterService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class ProcesController extends AbstractController {
    private String successView;
    private ProcesTableUpdaterService procesTableUpdaterService;

    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) {
        HttpSession session = request.getSession();
        NmailUser nmailUser = (NmailUser)session.getAttribute("nmailUser");
        Map<String, Object> model = procesTableUpdaterService.processCommand(nmailUser);
        if (model == null) {
//          Fall back to the last process table data stored in the session.
            model = (Map<String, Object>)session.getAttribute("procesTableData");
            // With neither fresh nor cached data, the same view is still used, just without model
            // entries.
            if (model == null) return new ModelAndView(this.getSuccessView());
        } else {
            // Only non-null results are cached, so a null result from the service never replaces
            // the last table that was stored.
            session.setAttribute("procesTableData", model);
        }
        return new ModelAndView(this.getSuccessView(), model);
    }

    public String getSuccessView() {
        return successView;
    }

    public void setSuccessView(String successView) {
        this.successView = successView;
    }

    public ProcesTableUpdaterService getProcesTableUpdaterService() {
        return procesTableUpdaterService;
    }

    public void setProcesTableUpdaterService(ProcesTableUpdaterService procesTableUpdaterService) {
        this.procesTableUpdaterService = procesTableUpdaterService;
    }
}
