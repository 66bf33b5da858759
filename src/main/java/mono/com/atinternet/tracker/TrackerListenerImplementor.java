/*
 * Connects a Java tracker listener interface to a managed .NET implementation on the Mono Android
 * runtime. A static initializer registers the class and its table of native methods with the
 * runtime when the class loads. The constructor then activates the matching managed peer. Each
 * listener callback passes its arguments unchanged to a private native method, which is handled on
 * the managed side. A reference list keeps Java objects reachable for that peer until it is
 * cleared.
 */
package mono.com.atinternet.tracker;

public class TrackerListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.atinternet.tracker.TrackerListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-terminated entry gives a native method name, its JNI signature, a handler
		// getter and the managed type holding it, with one entry for each n_ method declared
		// below.
		__md_methods = 
			"n_buildDidEnd:(Lcom/atinternet/tracker/TrackerListener$HitStatus;Ljava/lang/String;)V:GetBuildDidEnd_Lcom_atinternet_tracker_TrackerListener_HitStatus_Ljava_lang_String_Handler:Com.Atinternet.Tracker.ITrackerListenerInvoker, Binding.Droid.AT\n" +
			"n_didCallPartner:(Ljava/lang/String;)V:GetDidCallPartner_Ljava_lang_String_Handler:Com.Atinternet.Tracker.ITrackerListenerInvoker, Binding.Droid.AT\n" +
			"n_errorDidOccur:(Ljava/lang/String;)V:GetErrorDidOccur_Ljava_lang_String_Handler:Com.Atinternet.Tracker.ITrackerListenerInvoker, Binding.Droid.AT\n" +
			"n_saveDidEnd:(Ljava/lang/String;)V:GetSaveDidEnd_Ljava_lang_String_Handler:Com.Atinternet.Tracker.ITrackerListenerInvoker, Binding.Droid.AT\n" +
			"n_sendDidEnd:(Lcom/atinternet/tracker/TrackerListener$HitStatus;Ljava/lang/String;)V:GetSendDidEnd_Lcom_atinternet_tracker_TrackerListener_HitStatus_Ljava_lang_String_Handler:Com.Atinternet.Tracker.ITrackerListenerInvoker, Binding.Droid.AT\n" +
			"n_trackerNeedsFirstLaunchApproval:(Ljava/lang/String;)V:GetTrackerNeedsFirstLaunchApproval_Ljava_lang_String_Handler:Com.Atinternet.Tracker.ITrackerListenerInvoker, Binding.Droid.AT\n" +
			"n_warningDidOccur:(Ljava/lang/String;)V:GetWarningDidOccur_Ljava_lang_String_Handler:Com.Atinternet.Tracker.ITrackerListenerInvoker, Binding.Droid.AT\n" +
			"";
		// This runs once at class load, so the native methods are bound before any instance can
		// receive a callback.
		mono.android.Runtime.register ("Com.Atinternet.Tracker.ITrackerListenerImplementor, Binding.Droid.AT", TrackerListenerImplementor.class, __md_methods);
	}


	public TrackerListenerImplementor ()
	{
		// Only activate the managed peer for this exact type, not for subclasses
		if (getClass () == TrackerListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Atinternet.Tracker.ITrackerListenerImplementor, Binding.Droid.AT", "", this, new java.lang.Object[] {  });
	}


	public void buildDidEnd (com.atinternet.tracker.TrackerListener.HitStatus p0, java.lang.String p1)
	{
		// No null check is made here, so a null status or message reaches the managed handler as
		// it is.
		n_buildDidEnd (p0, p1);
	}

	private native void n_buildDidEnd (com.atinternet.tracker.TrackerListener.HitStatus p0, java.lang.String p1);


	public void didCallPartner (java.lang.String p0)
	{
		n_didCallPartner (p0);
	}

	private native void n_didCallPartner (java.lang.String p0);


	public void errorDidOccur (java.lang.String p0)
	{
		n_errorDidOccur (p0);
	}

	private native void n_errorDidOccur (java.lang.String p0);


	public void saveDidEnd (java.lang.String p0)
	{
		n_saveDidEnd (p0);
	}

	private native void n_saveDidEnd (java.lang.String p0);


	public void sendDidEnd (com.atinternet.tracker.TrackerListener.HitStatus p0, java.lang.String p1)
	{
		n_sendDidEnd (p0, p1);
	}

	private native void n_sendDidEnd (com.atinternet.tracker.TrackerListener.HitStatus p0, java.lang.String p1);


	public void trackerNeedsFirstLaunchApproval (java.lang.String p0)
	{
		n_trackerNeedsFirstLaunchApproval (p0);
	}

	private native void n_trackerNeedsFirstLaunchApproval (java.lang.String p0);


	public void warningDidOccur (java.lang.String p0)
	{
		n_warningDidOccur (p0);
	}

	private native void n_warningDidOccur (java.lang.String p0);

	/**
	 * The list is created on first add and holds strong references, keeping added objects
	 * reachable from this instance.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Clearing keeps the list allocated for reuse, and calling this before any add does nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
