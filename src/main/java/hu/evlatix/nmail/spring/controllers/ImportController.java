/*
 * Handles a submitted upload form. The logged-in user comes from the session and the uploaded file
 * from the bound FileBean, and both go to the import service. The user's settings are then loaded
 * again, so the result page can show the import result and the settings together. The two service
 * results are merged into one model. An empty merged model sends the user to the logout view;
 * otherwise the success view is rendered. Both services and the logout view are injected through
 * the setters.
 */
package hu.evlatix.nmail.spring.controllers;

import hu.evlatix.nmail.ejb.entity.NmailUser;
import hu.evlatix.nmail.services.GetSettingsService;
import hu.evlatix.nmail.services.ImportService;
import hu.evlatix.nmail.spring.beans.FileBean;
import hu.evlatix.nmail.utils.NmailUtility;

import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.context.ApplicationContext;
import org.springframework.validation.BindException;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class ImportController extends SimpleFormController {
    private ImportService importService;
    private GetSettingsService getSettingsService;
    private String logoutView;
    private Logger log = Logger.getLogger(ImportController.class.getName());

    @Override
    protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command, BindException errors) {
        HttpSession session = request.getSession();
        NmailUser nmailUser = (NmailUser)session.getAttribute("nmailUser");
        FileBean fileBean = (FileBean)command;
        MultipartFile file = fileBean.getFile();
        ApplicationContext applicationContext = this.getApplicationContext();
        Locale locale = request.getLocale();
        // The import result is built from the session user, the raw MultipartFile, this
        // controller's application context and the locale from the request's Accept-Language
        // header.
        Map<String, Object> model1 = importService.processCommand(nmailUser, file, applicationContext, locale);
        Map<String, Object> model2 = getSettingsService.processCommand(nmailUser);
        Map model = NmailUtility.mergeMaps(model1, model2);
        // An empty map after merging both service results is the only lost-session signal here,
        // and it leads to the logout view without any model.
        if (model.isEmpty()) return new ModelAndView(this.getLogoutView());
        return new ModelAndView(this.getSuccessView(), model);
    }

    public ImportService getImportService() {
        return importService;
    }

    public void setImportService(ImportService importService) {
        this.importService = importService;
    }

    public String getLogoutView() {
        return logoutView;
    }

    public void setLogoutView(String logoutView) {
        this.logoutView = logoutView;
    }

    public GetSettingsService getGetSettingsService() {
        return getSettingsService;
    }

    public void setGetSettingsService(GetSettingsService getSettingsService) {
        this.getSettingsService = getSettingsService;
    }
}
