/*
 * Refreshes the mailbox view. With a user in the session, it asks the download service for a model
 * built from that user and the session's "mailsData". It stores the returned "mailsData" back into
 * the session and renders the success view. A missing user or a null service result sends the
 * request to the logout view.
 */
package hu.evlatix.nmail.spring.controllers;

import hu.evlatix.nmail.ejb.entity.NmailUser;
import hu.evlatix.nmail.services.DownloadMailService;
import hu.evlatix.nmail.spring.beans.MailsData;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class MessageDownloadController extends AbstractController{
    private String successView;
    private String logoutView;
    private DownloadMailService downloadMailService;

    @Override
    protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpSession session = request.getSession();
        NmailUser nmailUser = (NmailUser) session.getAttribute("nmailUser");
        // The user is checked before "mailsData" is read, so the service is never called without a
        // user.
        if (nmailUser == null) return new ModelAndView(this.getLogoutView());
        MailsData mailsData = (MailsData)session.getAttribute("mailsData");
        Map<String, Object> model = downloadMailService.processCommand(nmailUser, mailsData);
        if (model == null) return new ModelAndView(this.getLogoutView());
        // Writing the returned object back keeps the session in step with the page.
        // SendMessageController's formBackingObject starts from this session "mailsData".
        session.setAttribute("mailsData", model.get("mailsData"));
        return new ModelAndView(this.getSuccessView(), model);
    }

    public String getSuccessView() {
        return successView;
    }

    public void setSuccessView(String successView) {
        this.successView = successView;
    }

    public DownloadMailService getDownloadMailService() {
        return downloadMailService;
    }

    public void setDownloadMailService(DownloadMailService downloadMailService) {
        this.downloadMailService = downloadMailService;
    }

    public String getLogoutView() {
        return logoutView;
    }

    public void setLogoutView(String logoutView) {
        this.logoutView = logoutView;
    }
}
