package hu.evlatix.nmail.services;

import java.util.Map;

/**
 * A servicek közös interfésze.
 */
public interface NmailService {

    public Map<String, Object> processCommand(Object... commands) throws Throwable;
}
