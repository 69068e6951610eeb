/*
 * Sends the message being edited, either normally or in test mode. formBackingObject runs first in
 * the same request. It takes "mailsData" and the user from the session, copies the form fields
 * into that mailsData, and leaves a test flag and any fatal error as request attributes.
 * processSubmit then reads those attributes and validates the test addresses. It calls the send
 * service, reloads the mailbox through the download service, merges both results and stores the
 * new "mailsData" in the session. Send failures show the form again with an error code; lost
 * session data leads to the logout view.
 */
package hu.evlatix.nmail.spring.controllers;

import hu.evlatix.nmail.ejb.entity.NmailUser;
import hu.evlatix.nmail.ejb.entity.UserRestriction;
import hu.evlatix.nmail.services.DownloadMailService;
import hu.evlatix.nmail.services.SendMessageService;
import hu.evlatix.nmail.spring.beans.MailsData;
import hu.evlatix.nmail.spring.beans.NmailErrors;
import hu.evlatix.nmail.utils.NmailUtility;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.util.StringUtils;
import org.springframework.validation.BindException;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class SendMessageController extends SimpleFormController {
    private SendMessageService sendMessageService;
    private DownloadMailService downloadMailService;
    private String logoutView;
    private String errorView;
    private Logger log = Logger.getLogger(SendMessageController.class.getName());
    /**
     * The request attribute keys carry state from formBackingObject to processSubmit. The
     * class-name prefix keeps them apart from other attributes in the same request.
     */
    private static final String NMAIL_ERRORS_ATTRIBUTE = SendMessageController.class.getName() + ".nmailErrors";
    private static final String TEST_ATTRIBUTE = SendMessageController.class.getName() + ".test";

    @Override
    protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command, BindException errors) {
        // Both onSubmit variants are overridden, so either entry point the parent class uses ends
        // up in processSubmit with the current request.
        return processSubmit(request, command);
    }

    @Override
    protected ModelAndView onSubmit(Object command, BindException errors) {
        // This variant has no request parameter, so the request comes from Spring's thread-bound
        // RequestContextHolder. That call throws IllegalStateException when no request is bound to
        // the thread.
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        return processSubmit(request, command);
    }

    private ModelAndView processSubmit(HttpServletRequest request, Object command) {
        HttpSession session = request.getSession();
        MailsData mailsData = (MailsData)command;
        NmailUser nmailUser = (NmailUser)session.getAttribute("nmailUser");
        NmailErrors nmailErrors = (NmailErrors)request.getAttribute(NMAIL_ERRORS_ATTRIBUTE);
        Boolean test = Boolean.TRUE.equals(request.getAttribute(TEST_ATTRIBUTE));
        // A fatal error recorded by formBackingObject takes precedence over everything else,
        // including the session check below.
        if (nmailErrors != null) return new ModelAndView(getErrorView(), "nmailErrors", nmailErrors);
        if (mailsData == null || nmailUser == null) {
            log.log(Level.INFO, "Return to login because session timed out.");
            return new ModelAndView(getLogoutView());
        }
//      validating of test addresses
        if (test == true){
            // For example, a blank or whitespace-only testAddresses string fails here. The form
            // then comes back with "error.testaddresses", and the entered mailsData is kept.
            if (!validateTestAddresses(mailsData.getTestAddresses())){
                nmailErrors = new NmailErrors();
                nmailErrors.addErrorCode("error.testaddresses");
                return new ModelAndView(getFormView(), NmailUtility.toMap("mailsData", mailsData, "nmailErrors", nmailErrors));
            }
        }
        Map<String, Object> result = null;
        try {
            // The test flag is forwarded unchanged. MessagingException and
            // UnsupportedEncodingException become "email.senderror" on the form shown again, while
            // other exceptions propagate.
            result = sendMessageService.processCommand(mailsData, nmailUser, test);
        } catch (MessagingException | UnsupportedEncodingException ex) {
            // The form is shown again with the error.
            log.log(Level.SEVERE, null, ex);
            nmailErrors = new NmailErrors();
            nmailErrors.addErrorCode("email.senderror");
            return new ModelAndView(getFormView(), NmailUtility.toMap("mailsData", mailsData, "nmailErrors", nmailErrors));
        }
        if (result == null) {
            log.log(Level.INFO, "Return to login because session timed out.");
            return new ModelAndView(getLogoutView());
        }
        // The send result carries its own mailsData, which replaces the submitted one before the
        // mailbox is reloaded. A result without it is handled like an expired session.
        mailsData = (MailsData)result.get("mailsData");
        if (mailsData == null) {
            log.log(Level.INFO, "Return to login because session timed out.");
            return new ModelAndView(getLogoutView());
        }
        Map<String, Object> model = downloadMailService.processCommand(nmailUser, mailsData);
        if (model == null) return new ModelAndView(this.getLogoutView());
        // The send result's entries go into the same model as the reloaded mailbox, and the
        // session then takes mailsData from the merged map.
        model = NmailUtility.mergeMaps(model, result);
        session.setAttribute("mailsData", model.get("mailsData"));
        return new ModelAndView(getSuccessView(), model);
    }

    @Override
    protected Object formBackingObject(HttpServletRequest request) throws Exception{
        HttpSession session = request.getSession();
        NmailErrors nmailErrors = null;
        Boolean test = false;
//      Collect the data from the form
        MailsData mailsData = (MailsData)session.getAttribute("mailsData");
        NmailUser nmailUser = (NmailUser)session.getAttribute("nmailUser");
        // Without session data, the parent class supplies its default command object. When the
        // user is the missing part, processSubmit later sends the request to the logout view.
        if (mailsData == null || nmailUser == null) return super.formBackingObject(request);
        UserRestriction userRoles = nmailUser.getUserRestriction();
        // A user without a restriction record gets a fatal error. It is stored in a request
        // attribute, so processSubmit shows the error view.
        if (userRoles == null) {
            nmailErrors = new NmailErrors();
            nmailErrors.addFatalErrorCode("fatalerror.nouserroles");
            request.setAttribute(NMAIL_ERRORS_ATTRIBUTE, nmailErrors);
            log.log(Level.INFO, "UserRoles not found for this user: " + nmailUser.getNmailUserLogin().getUserName());
            return super.formBackingObject(request);
        }
        String messageIndex = request.getParameter("messageIndex");
        // A non-numeric messageIndex makes Integer.parseInt throw NumberFormatException. An absent
        // one keeps the index already in mailsData.
        if (messageIndex != null) mailsData.setMessageIndex(Integer.parseInt(messageIndex));
        String senderAddress = request.getParameter("senderAddress");
        String senderName = request.getParameter("senderName");
        String subject = request.getParameter("subject");
        String testAddresses = request.getParameter("testAddresses");
        // The sender fields from the request are applied only when the user may set the sender;
        // otherwise the values already in mailsData stay.
        if (userRoles.getAbleToSetSender() == true) {
            mailsData.setSenderAddress(senderAddress);
            mailsData.setSenderName(senderName);
        }
        mailsData.setSubject(subject);
        mailsData.setTestAddresses(testAddresses);
        String testStr = request.getParameter("test");
        // Any "test" parameter, even an empty one, switches test mode on.
        if (testStr != null) test = true;
        request.setAttribute(TEST_ATTRIBUTE, test);
        return mailsData;
    }

    /**
     * Returns true as soon as one comma-separated token, once trimmed, parses as an
     * InternetAddress, so later tokens are not checked. It returns false for null or blank input
     * and when no token parses.
     */
    private boolean validateTestAddresses(String testAddresses){
        if (StringUtils.hasText(testAddresses)){
            StringTokenizer tokenizer = new StringTokenizer(testAddresses, ",");
            while(tokenizer.hasMoreTokens()){
                String addressStr = tokenizer.nextToken();
                try {
                    new InternetAddress(addressStr.trim());
                    return true;
                } catch (AddressException ex) {
//                  do nothing
                }
            }
        }
        return false;
    }

    public SendMessageService getSendMessageService() {
        return sendMessageService;
    }

    public void setSendMessageService(SendMessageService sendMessageService) {
        this.sendMessageService = sendMessageService;
    }

    public String getLogoutView() {
        return logoutView;
    }

    public void setLogoutView(String logoutView) {
        this.logoutView = logoutView;
    }

    public String getErrorView() {
        return errorView;
    }

    public void setErrorView(String errorView) {
        this.errorView = errorView;
    }

    public DownloadMailService getDownloadMailService() {
        return downloadMailService;
    }

    public void setDownloadMailService(DownloadMailService downloadMailService) {
        this.downloadMailService = downloadMailService;
    }
}
