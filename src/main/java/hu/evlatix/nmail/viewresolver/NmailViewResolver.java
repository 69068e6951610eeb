package hu.evlatix.nmail.viewresolver;

import org.springframework.web.servlet.view.AbstractUrlBasedView;
import org.springframework.web.servlet.view.InternalResourceViewResolver;

/**
 * Helper class to select prefix for views.
 * If requested page name has ajax suffix -> .ajax (it must be javascript helper request,
 * in this case ajaxPrefix is used
 * Else pagePrefix is used.
 */
public class NmailViewResolver extends InternalResourceViewResolver
{
	private String ajaxPrefix;

	private static final String ajax = ".ajax";

	private String pagePrefix;

	/* (non-Javadoc)
	 * @see org.springframework.web.servlet.view.InternalResourceViewResolver#buildView(java.lang.String)
	 */
	@Override
    protected AbstractUrlBasedView buildView(String viewName) throws Exception
	{
		// A view name ending in ".ajax" uses ajaxPrefix and loses the suffix, so "inbox.ajax"
		// resolves as "inbox".
		if (viewName.endsWith(ajax))
		{
			// Because of endsWith, this is always length minus five.
			int index = viewName.lastIndexOf(ajax);
			viewName = viewName.substring(0, index);
			// javascript sends ajax request...
			setPrefix(ajaxPrefix);
		}
		else
		{
			setPrefix(pagePrefix);
		}
		// The prefix set just above must be in place before this call, because the parent builds
		// the URL from the current prefix.
		return super.buildView(viewName);
	}

	/**
	 * Return the ajax page prefix.
	 */
	public String getAjaxPrefix()
	{
		return ajaxPrefix;
	}

	/**
	 * Set the ajax page prefix.
	 * @param ajaxPrefix The ajax page prefix. This will be applied to any
	 * view name that ends with {@link #ajax}.
	 */
	public void setAjaxPrefix(String ajaxPrefix)
	{
		this.ajaxPrefix = ajaxPrefix;
	}

	/**
	 * Return the page prefix.
	 */
	public String getPagePrefix()
	{
		return pagePrefix;
	}

	/**
	 * Set the page prefix.
	 * @param pagePrefix The page prefix
	 */
	public void setPagePrefix(String pagePrefix)
	{
		this.pagePrefix = pagePrefix;
	}
}
