package hu.evlatix.nmail.utils;

import hu.evlatix.nmail.ejb.entity.EmailSendingProces;
import hu.evlatix.nmail.ejb.entity.NmailUser;
import hu.evlatix.nmail.ejb.entity.SmtpSettings;
import hu.evlatix.nmail.ejb.entity.UserSetting;
import hu.evlatix.nmail.ejb.stateless.UserProcesManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.internet.MimeUtility;
import javax.servlet.http.HttpServletRequest;

public class NmailUtility {

    private static Logger log = Logger.getLogger(NmailUtility.class.getName());
    
    /**
     * Convert object to Map.
     * @param key
     * @param value
     * @return 
     */
    public static Map toMap(Object key, Object value){
        // Null keys and values are allowed. When keys are equal, the later put wins.
        Map map = new HashMap();
        map.put(key, value);
        return map;
    }

    /**
     * Convert objects to Map.
     * @param key1
     * @param value1
     * @param key2
     * @param value2
     * @return 
     */
    public static Map toMap(Object key1, Object value1,Object key2, Object value2){
        Map map = new HashMap();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }

    /**
     * Convert objects to Map.
     * @param key1
     * @param value1
     * @param key2
     * @param value2
     * @param key3
     * @param value3
     * @return 
     */
    public static Map toMap(Object key1, Object value1,Object key2, Object value2, Object key3, Object value3){
        Map map = new HashMap();
        map.put(key1, value1);
        map.put(key2, value2);
        map.put(key3, value3);

        return map;
    }

    /**
     * Create SMTP properties from SMTP settings. 
     * @param smtpSettings
     * @return 
     */
    public static Properties getSMTPProperties(SmtpSettings smtpSettings) {
        // A copy for this sending, backed by the system properties, so concurrent sendings do not
        // overwrite each other's values.
        Properties properties = new Properties(System.getProperties());
        properties.put("mail.smtp.host", smtpSettings.getSmtpSettingsPK().getHost());
        properties.put("mail.transport.protocol", smtpSettings.getProtocol());
        properties.put("mail.debug", String.valueOf(smtpSettings.getDebug()));
        properties.put("mail.smtp.port", String.valueOf(smtpSettings.getPort()));
        properties.put("mail.smtp.starttls.enable", String.valueOf(smtpSettings.getTls()));
        properties.put("mail.smtp.auth", String.valueOf(smtpSettings.getAuth()));
        properties.put("mail.user", smtpSettings.getSmtpSettingsPK().getSmtpUserName());
        properties.put("mail.password", smtpSettings.getSmtpPassword());
        return properties;
    }

    /**
     * Merge maps.
     * @param maps
     * @return 
     */
    public static Map mergeMaps(Map... maps) {
        // Null maps are skipped. For the same key, a later value replaces an earlier one, with two
        // exceptions. When the later value is a List, the earlier one must be a non-null List, and
        // the two are concatenated. When the later value is a Map, the earlier one must also be a
        // Map, and the two are merged recursively.
        Map returnMap = new HashMap();
        for (Map map : maps) {
            if(map != null) {
                Set keySet = map.keySet();
                for (Object key : keySet) {
                    Object value = map.get(key);
                    if(returnMap.containsKey(key) && value instanceof List) {
                        value = mergeLists((List)returnMap.get(key),(List)value);
                    } else if (returnMap.containsKey(key) && value instanceof Map) {
                        value = NmailUtility.mergeMaps((Map)returnMap.get(key),(Map)value);
                    }
                    returnMap.put(key, value);
                }
            }
        }
        return returnMap;
    }

    /**
     * Merge lists
     * @param lists
     * @return 
     */
    public static List mergeLists(List... lists) {
        // Keeps order and duplicates; every list given must be non-null.
        List returnList = new ArrayList();
        for (List list : lists) {
            for (Object o : list) {
                returnList.add(o);
            }
        }
        return returnList;
    }

    /**
     * Convert iso char encoding to utf-8
     * @param isoString
     * @return 
     */
    public static String toUTF8(String isoString) {
        String utf8String = null;
        // Null and empty strings are returned unchanged.
        if(null != isoString && !isoString.equals("")) {
            try {
                // Rereads text that was decoded as ISO-8859-1 as UTF-8. For example, "Ã©" gives
                // bytes C3 A9, which become "é". Characters outside ISO-8859-1 turn into '?'
                // first.
                byte[] stringBytesISO = isoString.getBytes("ISO-8859-1");
                utf8String = new String(stringBytesISO,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                utf8String = isoString;
                log.log(Level.WARNING, "String encoding conversion to UTF-8 wasn't successful so we use the isoString.");
            }
        } else {
            utf8String = isoString;
        }
        return utf8String;
    }
    
    public static String encodeText(String string) {
        try {
            string = toUTF8(string);
            // A null encoding lets MimeUtility pick B or Q encoding. Plain ASCII text comes back
            // unchanged.
            string = MimeUtility.encodeText(string,"UTF-8",null);
        } catch (UnsupportedEncodingException ex) {
            // On failure the converted but unencoded text is returned.
            log.log(Level.WARNING, "Can't encode text.");
        }
        return string;
    }

    /**
     * Temporary mbox file path.
     * The file is stored in the system temp directory (java.io.tmpdir).
     * @param nmailUser
     * @return
     */
    public static File getMboxFile(NmailUser nmailUser) {
        //Store the mailbox file in the system temp folder.
        Properties props = System.getProperties();
        // The name depends only on the user name, so every call for the same user gives the same
        // file.
        File mboxFile = new File(props.getProperty("java.io.tmpdir") + File.separator + nmailUser.getNmailUserLogin().getUserName() + ".nmail");
        return mboxFile; 
    }

    /**
     * Has the given user right for sending?
     * If there is a notfinished process for this user
     * than has not right for send.
     * @param nmailUser
     * @param userProcesManager
     * @return 
     */
    public static boolean hasSendingRight(NmailUser nmailUser,UserProcesManager userProcesManager) {
        // Any non-null result, even an empty one, blocks sending.
        if(userProcesManager.getNotFinishedEmailSendingProceses(nmailUser) != null) {
           return false; 
        }
        if(isTimeRestricted(nmailUser,userProcesManager)) {
            return false;
        }
        return true;
    }
    
    /**
     * Has the user set time limit for email sending 
     * and if has than is the 'time limit' used already?
     * @param nmailUser
     * @param userProcesManager
     * @return 
     */
    private static boolean isTimeRestricted(NmailUser nmailUser,UserProcesManager userProcesManager) {
        UserSetting userSettings = nmailUser.getUserSetting();
        Date now = new Date();
        // The user must have a UserSetting. A null limit means no restriction.
        BigInteger timeLimit = userSettings.getTimeLimit();
        if(timeLimit == null) {
            return false;
        }
        
        EmailSendingProces lastUserProcess = userProcesManager.getLastEmailSendingProces(nmailUser);
        if(lastUserProcess == null) {
            return false;
        }
        
        Date lastSendDate = lastUserProcess.getStartProces();
        // The limit is in milliseconds and counts from the start of the last process, not its end.
        // For example, a limit of 3600000 blocks sending until one hour after that start.
        long nextPossibleTime = lastSendDate.getTime() + timeLimit.longValue();
        if(now.getTime() < nextPossibleTime) {
            return true;
        }
        
        return false;
    }

    /**
     * Logs the values of the request parameters.
     * @param request
     * @param name
     */
    public static void logRequest(HttpServletRequest request, String name) {
        Logger logger = Logger.getLogger(name);
        Enumeration parameterNames = request.getParameterNames();
        while(parameterNames.hasMoreElements()) {
            // Only values are logged, one entry each. Multi-valued parameters log just their first
            // value.
            logger.log(Level.INFO, request.getParameter((String)parameterNames.nextElement()));
        }
    }

}
