package com.melraro.base.application;

/**
 * Built-in server addresses, used by MyApplication.initURL when no address of that name is saved
 * (the config reply saves them). The _DEV addresses are those of a dev package.
 */
public class HostConfig {

	public static final String BASE_URL = "http://www.medapp.example";
	public static final String BASE_URL_DEV = "http://www.d.medapp.example";

	/** Also the default of baseURL3, the REST services' host. */
	public static final String BASE_URL2 = "http://api.m.medapp.example";
	public static final String BASE_URL2_DEV = "http://api.m.d.medapp.example";

	public static final String BASE_URL4 = "http://api.case.medapp.example";
	public static final String BASE_URL4_DEV = "http://api.case.d.medapp.example";

	public static final String BASE_URL_M = "http://m.medapp.example";

	public static final String SOCKET_URL = "ws://socket.medapp.example";
	public static final String SOCKET_URL_DEV = "ws://socket.d.medapp.example";

	public static final String CMS_URL = "http://cms.medapp.example";
	public static final String CMS_URL_DEV = "http://cms.d.medapp.example";

	public static final String TAOLE_PORTAL_SERVICE = "http://api.clinicportal.example";
	public static final String TAOLE_PORTAL_SERVICE_DEV = "http://api.d.clinicportal.example";
}
