/*
 * Starts an external Netflix flow. startFlow blocks reentry with the static inProgress flag. When
 * Netflix login is enabled in config, it asks the Netflix repository for a token, using a
 * subscription URL built from the PC client URL and the Netflix id. A "NetflixCreditCard" payment
 * method leads to openForType, any other method opens the partner home page with the token, and a
 * null token or an error shows an alert. With login disabled, startFlow goes straight to
 * openForType. Each open goes through openUrlOrError, which checks the URL against DeviceUtils'
 * pattern and reports rejected URLs to analytics instead of opening them.
 */
package app.netflix;

import app.util.DeviceUtils;

import util.log.PayTvLog;

import services.ServiceLocator;

import analytics.browse.AnalyticsTracker;

import app.config2.GvpConfigFacade;

import app.config.ResultCallback;

import navigation.ExternalBrowser;

import app.error.GVPClientException;

import com.melvero.mca.gvpclient.model.NetflixToken;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.go.R;

public class NetflixSession {

	/**
	 * Shared by all calls; it is set on entry to startFlow and cleared by the repository callbacks
	 * or by openForType, and while it is set any further startFlow returns at once.
	 */
	private static boolean inProgress = false;

	/**
	 * Lets code in this package set or clear the reentry guard directly.
	 */
	static void setInProgress(boolean progress) {
		inProgress = progress;
	}

	/**
	 * Appends the configured partner suffix as is when one exists; otherwise the URL is returned
	 * unchanged.
	 */
	protected static String appendPartnerSuffix(String url){
		PayTvLog.INSTANCE.d("appendPartnerSuffix", "url: "+url);

		String netflixPartner = GvpConfigFacade.INSTANCE.getNetflixPartnerSuffix();

		if(netflixPartner !=null){
			url += netflixPartner;
			PayTvLog.INSTANCE.v("appendPartnerSuffix", "Netflix url for Revenue Share:"+url);
		}
		return url;
	}

	/**
	 * Same pattern as appendPartnerSuffix, but with the revenue share suffix; openForType uses it
	 * for BANNER URLs.
	 */
	protected static String appendRevenueSuffix(String url){
		PayTvLog.INSTANCE.d("appendRevenueShareSuffix", "url: "+url);

		String revenueShareSuffix = GvpConfigFacade.INSTANCE.getNetflixRevenueShareSuffix();
		if(revenueShareSuffix != null){
			url += revenueShareSuffix;
			PayTvLog.INSTANCE.v("appendRevenueShareSuffix", "Netflix url for Revenue Share:"+url);
		}
		return url;
	}

	/**
	 * Replaces %ID% with the configured Netflix id, or -1 when there is none; id 42 gives
	 * ".../details/subscription/42?error=true". Any exception gives null, and that null is passed
	 * on unchanged.
	 */
	private static String buildSubscriptionUrl() {
		String subscriptionUrl = null;
		try {
			String netflixUrl = getSubscriptionUrl();
			String suffix = String.valueOf(getNetflixId());

			subscriptionUrl = netflixUrl.replace("%ID%", suffix);
		}
		catch (Exception ex) {
			subscriptionUrl = null;
		}
		return subscriptionUrl;
	}

  /**
   * Uses the configured PC client URL plus the subscription path only when the result matches the
   * device URL pattern. A non-matching result is reported to analytics. Both that case and a
   * missing config URL fall back to the built-in address.
   */
  private static String getSubscriptionUrl() {
	  String url = GvpConfigFacade.INSTANCE.getPcClientUrl();
	  if (url != null) {
		  url += "/details/subscription/%ID%?error=true";
		  if (DeviceUtils.getUrlPattern().matcher(url).matches()) {
			  return url;
		  }
		  AnalyticsTracker.sendInvalidUrl(0,CatalogItemType.UNKNOWN, url,"Netflix error url invalid at KeyValues on Global-General-PC_CLIENT_URL");
	  }

	  return "https://tv.example/details/subscription/%ID%?error=true";
  }

  /**
   * Returns -1 when config holds no Netflix id.
   */
  private static long getNetflixId() {
		PayTvLog.INSTANCE.d("netflix id", (Object) null);
		Long id = GvpConfigFacade.INSTANCE.getNetflixId();
		return id != null? id.longValue():-1;
	  }

  private static boolean isEnabled() {
		return GvpConfigFacade.INSTANCE.isNetflixLoginEnabled();
	  }

  /**
   * Configuration decides, keyed by the channel's pid rather than its id.
   */
  public static boolean isNetflixChannel(QuadezoChannel channel) {
		PayTvLog.INSTANCE.d("isNetflixChannel", "channel: " + channel);
		return GvpConfigFacade.INSTANCE.isNetflixChannel(channel.pid);
	  }

  /**
   * Only checks that the endpoint is present; openHomePage and openForType read it from config
   * again afterwards.
   */
  private static boolean hasRevenueShareUrl() {
		return GvpConfigFacade.INSTANCE.getNetflixRevenueShareEndpoint() != null;
	  }

  public static boolean matchesNetflixId(long id) {
		PayTvLog.INSTANCE.v("matchesNetflixId", "id: "+id);
		long netflixId = getNetflixId();
		boolean isValid = netflixId == id;

		return isValid;
	  }

  /**
   * A plain substring test: any non-empty URL containing ".netflix.com" anywhere matches.
   */
  public static boolean isNetflixUrl(String url){
		PayTvLog.INSTANCE.v("isNetflixUrl",url);
		return (url != null && !url.isEmpty() && url.contains(".netflix.com"));
	  }

	/**
	 * Null and empty are rejected before the pattern, so the matcher is never given null.
	 */
	protected static boolean isValidUrl(String url){
		PayTvLog.INSTANCE.v("isValidUrl","url: "+url);
		return (url != null && !url.isEmpty()) && DeviceUtils.getUrlPattern().matcher(url).matches();
	}

  /**
   * Passes a null url; for SUBSCRIPTION, openForType ignores the url and uses the revenue share
   * endpoint.
   */
  public static void startSubscription() {
	  startFlow(null, CatalogItemType.SUBSCRIPTION);
  }

	public static void startFlow(String url, CatalogItemType type) {
		PayTvLog.INSTANCE.d("startFlow","url: " + url + ", type: "+type +", inProgress=" + inProgress);

		if (inProgress) {
			return;  // Do not allow several startFlow simultaneously
		}
		inProgress = true;

		boolean isLogingEnabled = isEnabled();
		PayTvLog.INSTANCE.d("startFlow", "Netflix login: isEnabled()=" + isLogingEnabled);

		if (isLogingEnabled) {
			// Null when building failed; it is still handed to the repository.
			final String netflixUrl = buildSubscriptionUrl();

			// Both callback branches clear inProgress after acting, so the guard stays held for
			// the whole round trip.
			ServiceLocator.getNetflixRepository().invoke(netflixUrl, 1800L, new ResultCallback<NetflixToken>() {
			  @Override
			  public void onSuccess(NetflixToken netflixToken) {
				  if (netflixToken != null) {
					  String method = netflixToken.methodOfPayment;

					// Only an exact "NetflixCreditCard" opens the type-specific URL; any other
					// value opens the partner home page with the token.
					if (method .equals("NetflixCreditCard")) {
						NetflixSession.openForType(url, type);
					} else {
						// Open the Netflix partner home page
						NetflixSession.openHomePage(netflixToken.token);
					}
				} else {
					// error
					NetflixSession.showError();
				}
				inProgress = false;
			}

			@Override
			public void onError(GVPClientException error) {
				NetflixSession.showError();
				inProgress = false;
			}

	            }, ServiceLocator.getDefaultCoroutineScope());
		} else {
			// With login disabled the token step is skipped and openForType clears the guard.
			openForType(url, type);
		}
	}

	/**
	 * Opens the Netflix partner home page with the given token
	 *
	 * @param netflixToken String
	 */
	public static void openHomePage(String netflixToken) {
		String endpoint = hasRevenueShareUrl() ? GvpConfigFacade.INSTANCE.getNetflixRevenueShareEndpoint() : "https://www.netflix.com/";
		String url = "%endpoint%partner/home?ptoken=%tokenvalue%".replace("%tokenvalue%", netflixToken).replace("%endpoint%", endpoint);

		openUrlOrError(url, "Invalid netflix token url");
	}

	/**
	 * Only BANNER, VOD_CHANNEL and SUBSCRIPTION produce a URL. Any other type, and VOD_CHANNEL or
	 * SUBSCRIPTION without a revenue share endpoint, leave urlFormatted null and message empty, so
	 * openUrlOrError reports instead of opening.
	 */
	public static void openForType(String url, CatalogItemType type) {
		String urlFormatted = null;
		String message="";
		switch (type) {
			case BANNER:
				urlFormatted = NetflixSession.appendRevenueSuffix(url);
				message = "Error with url for "+type.name();
			break;
			case VOD_CHANNEL:
			case SUBSCRIPTION: {
				boolean hasRevenueShare = NetflixSession.hasRevenueShareUrl();
				PayTvLog.INSTANCE.d("openForType", "hasRevenueShareUrl=" + hasRevenueShare);
				if (hasRevenueShare) {
					// VOD_CHANNEL and SUBSCRIPTION ignore the caller's url and open the revenue
					// share endpoint with the partner suffix.
					urlFormatted = NetflixSession.appendPartnerSuffix(GvpConfigFacade.INSTANCE.getNetflixRevenueShareEndpoint());
					message = "Netflix Revenue Share endpoint url invalid at KeyValues on KeyValues-Netflix-ENDPOINT_REVENUESHARE";
				}
				break;
			}
			default:
				break;
			}

		openUrlOrError(urlFormatted, message);

		// Clears the guard on the login-disabled path, which has no callback to do it.
		inProgress = false;
	}

	private static void openUrl(String url) {
		PayTvLog.INSTANCE.d("openUrl", "url: " + url);
		ExternalBrowser.openUrl(url);
	}

	/**
	 * Method responsible for show error of not being able to connect Netflix
	 */
	public static void showError() {
		ExternalBrowser.showAlert(R.string.alert_can_not_open_netflix_title,R.string.alert_can_not_open_netflix_message);
	}


	/**
	 * A URL that fails isValidUrl is only logged and sent to analytics with errorMsg; no alert is
	 * shown to the user.
	 */
	private static void openUrlOrError(String url, String errorMsg){
		if(isValidUrl(url)){
			openUrl(url);
		}
		else {
			PayTvLog.INSTANCE.d("openUrlOrError", "NOT VALID URL: "+url);
			AnalyticsTracker.sendInvalidUrl(0, CatalogItemType.UNKNOWN, url, errorMsg);
		}
	}

}
