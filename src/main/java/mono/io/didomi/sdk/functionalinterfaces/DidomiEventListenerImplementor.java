/*
 * Bridges the Java consent-event listener interface to a managed .NET object running under the
 * Mono Android runtime. When the class is loaded, the static block registers the class and a table
 * of native method bindings with the runtime, and the constructor then asks the runtime to create
 * the matching managed object. Each interface method receives an event and passes it unchanged to
 * a private native method, which the registration table routes to a managed handler. The reference
 * list lets the runtime keep Java objects reachable from this peer while the managed side needs
 * them.
 */
package mono.io.didomi.sdk.functionalinterfaces;

/**
 * Implements IGCUserPeer so the runtime's garbage-collection bridge can add and clear references
 * on it, and DidomiEventListener so an instance can be passed wherever a listener of that type is
 * expected.
 */
public class DidomiEventListenerImplementor
	implements
		mono.android.IGCUserPeer,
		io.didomi.sdk.functionalinterfaces.DidomiEventListener
{
	/**
	 * Holds the binding table passed to Runtime.register. It is public static final, so it is set
	 * once during class initialization. It has one entry for each of the 33 native methods
	 * declared below.
	 */
	public static final String __md_methods;
	static {
		// Each newline-terminated entry has four colon-separated parts: the native method name,
		// its JNI signature, the name of a handler getter, and the managed invoker type with its
		// assembly. For example, the n_ready entry has the signature
		// (Lio/didomi/sdk/events/ReadyEvent;)V, meaning one ReadyEvent argument and a void return.
		// That signature must match the native declaration below exactly, so renaming a method or
		// changing an event type means editing both places together.
		__md_methods = 
			"n_consentChanged:(Lio/didomi/sdk/events/ConsentChangedEvent;)V:GetConsentChanged_Lio_didomi_sdk_events_ConsentChangedEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_error:(Lio/didomi/sdk/events/ErrorEvent;)V:GetError_Lio_didomi_sdk_events_ErrorEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_hideNotice:(Lio/didomi/sdk/events/HideNoticeEvent;)V:GetHideNotice_Lio_didomi_sdk_events_HideNoticeEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_hidePreferences:(Lio/didomi/sdk/events/HidePreferencesEvent;)V:GetHidePreferences_Lio_didomi_sdk_events_HidePreferencesEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_languageUpdateFailed:(Lio/didomi/sdk/events/LanguageUpdateFailedEvent;)V:GetLanguageUpdateFailed_Lio_didomi_sdk_events_LanguageUpdateFailedEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_languageUpdated:(Lio/didomi/sdk/events/LanguageUpdatedEvent;)V:GetLanguageUpdated_Lio_didomi_sdk_events_LanguageUpdatedEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_noticeClickAgree:(Lio/didomi/sdk/events/NoticeClickAgreeEvent;)V:GetNoticeClickAgree_Lio_didomi_sdk_events_NoticeClickAgreeEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_noticeClickDisagree:(Lio/didomi/sdk/events/NoticeClickDisagreeEvent;)V:GetNoticeClickDisagree_Lio_didomi_sdk_events_NoticeClickDisagreeEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_noticeClickMoreInfo:(Lio/didomi/sdk/events/NoticeClickMoreInfoEvent;)V:GetNoticeClickMoreInfo_Lio_didomi_sdk_events_NoticeClickMoreInfoEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_noticeClickPrivacyPolicy:(Lio/didomi/sdk/events/NoticeClickPrivacyPolicyEvent;)V:GetNoticeClickPrivacyPolicy_Lio_didomi_sdk_events_NoticeClickPrivacyPolicyEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_noticeClickViewVendors:(Lio/didomi/sdk/events/NoticeClickViewVendorsEvent;)V:GetNoticeClickViewVendors_Lio_didomi_sdk_events_NoticeClickViewVendorsEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_preferencesClickAgreeToAll:(Lio/didomi/sdk/events/PreferencesClickAgreeToAllEvent;)V:GetPreferencesClickAgreeToAll_Lio_didomi_sdk_events_PreferencesClickAgreeToAllEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_preferencesClickAgreeToAllPurposes:(Lio/didomi/sdk/events/PreferencesClickAgreeToAllPurposesEvent;)V:GetPreferencesClickAgreeToAllPurposes_Lio_didomi_sdk_events_PreferencesClickAgreeToAllPurposesEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_preferencesClickAgreeToAllVendors:(Lio/didomi/sdk/events/PreferencesClickAgreeToAllVendorsEvent;)V:GetPreferencesClickAgreeToAllVendors_Lio_didomi_sdk_events_PreferencesClickAgreeToAllVendorsEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_preferencesClickCategoryAgree:(Lio/didomi/sdk/events/PreferencesClickCategoryAgreeEvent;)V:GetPreferencesClickCategoryAgree_Lio_didomi_sdk_events_PreferencesClickCategoryAgreeEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_preferencesClickCategoryDisagree:(Lio/didomi/sdk/events/PreferencesClickCategoryDisagreeEvent;)V:GetPreferencesClickCategoryDisagree_Lio_didomi_sdk_events_PreferencesClickCategoryDisagreeEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_preferencesClickDisagreeToAll:(Lio/didomi/sdk/events/PreferencesClickDisagreeToAllEvent;)V:GetPreferencesClickDisagreeToAll_Lio_didomi_sdk_events_PreferencesClickDisagreeToAllEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_preferencesClickDisagreeToAllPurposes:(Lio/didomi/sdk/events/PreferencesClickDisagreeToAllPurposesEvent;)V:GetPreferencesClickDisagreeToAllPurposes_Lio_didomi_sdk_events_PreferencesClickDisagreeToAllPurposesEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_preferencesClickDisagreeToAllVendors:(Lio/didomi/sdk/events/PreferencesClickDisagreeToAllVendorsEvent;)V:GetPreferencesClickDisagreeToAllVendors_Lio_didomi_sdk_events_PreferencesClickDisagreeToAllVendorsEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_preferencesClickPurposeAgree:(Lio/didomi/sdk/events/PreferencesClickPurposeAgreeEvent;)V:GetPreferencesClickPurposeAgree_Lio_didomi_sdk_events_PreferencesClickPurposeAgreeEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_preferencesClickPurposeDisagree:(Lio/didomi/sdk/events/PreferencesClickPurposeDisagreeEvent;)V:GetPreferencesClickPurposeDisagree_Lio_didomi_sdk_events_PreferencesClickPurposeDisagreeEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_preferencesClickResetAllPurposes:(Lio/didomi/sdk/events/PreferencesClickResetAllPurposesEvent;)V:GetPreferencesClickResetAllPurposes_Lio_didomi_sdk_events_PreferencesClickResetAllPurposesEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_preferencesClickSaveChoices:(Lio/didomi/sdk/events/PreferencesClickSaveChoicesEvent;)V:GetPreferencesClickSaveChoices_Lio_didomi_sdk_events_PreferencesClickSaveChoicesEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_preferencesClickVendorAgree:(Lio/didomi/sdk/events/PreferencesClickVendorAgreeEvent;)V:GetPreferencesClickVendorAgree_Lio_didomi_sdk_events_PreferencesClickVendorAgreeEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_preferencesClickVendorDisagree:(Lio/didomi/sdk/events/PreferencesClickVendorDisagreeEvent;)V:GetPreferencesClickVendorDisagree_Lio_didomi_sdk_events_PreferencesClickVendorDisagreeEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_preferencesClickVendorSaveChoices:(Lio/didomi/sdk/events/PreferencesClickVendorSaveChoicesEvent;)V:GetPreferencesClickVendorSaveChoices_Lio_didomi_sdk_events_PreferencesClickVendorSaveChoicesEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_preferencesClickViewPurposes:(Lio/didomi/sdk/events/PreferencesClickViewPurposesEvent;)V:GetPreferencesClickViewPurposes_Lio_didomi_sdk_events_PreferencesClickViewPurposesEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_preferencesClickViewVendors:(Lio/didomi/sdk/events/PreferencesClickViewVendorsEvent;)V:GetPreferencesClickViewVendors_Lio_didomi_sdk_events_PreferencesClickViewVendorsEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_ready:(Lio/didomi/sdk/events/ReadyEvent;)V:GetReady_Lio_didomi_sdk_events_ReadyEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_showNotice:(Lio/didomi/sdk/events/ShowNoticeEvent;)V:GetShowNotice_Lio_didomi_sdk_events_ShowNoticeEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_showPreferences:(Lio/didomi/sdk/events/ShowPreferencesEvent;)V:GetShowPreferences_Lio_didomi_sdk_events_ShowPreferencesEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_syncDone:(Lio/didomi/sdk/events/SyncDoneEvent;)V:GetSyncDone_Lio_didomi_sdk_events_SyncDoneEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"n_syncError:(Lio/didomi/sdk/events/SyncErrorEvent;)V:GetSyncError_Lio_didomi_sdk_events_SyncErrorEvent_Handler:IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerInvoker, Binding.Droid.Didomi\n" +
			"";
		// Runs in the static initializer, so the native methods are bound before any instance
		// exists or any listener method can be invoked. The first argument names the managed
		// implementor type and assembly that this class pairs with, while the invoker type named
		// in each table entry supplies the handlers.
		mono.android.Runtime.register ("IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerImplementor, Binding.Droid.Didomi", DidomiEventListenerImplementor.class, __md_methods);
	}


	/**
	 * Constructing this object from Java also brings its managed counterpart into being, so the
	 * pair exists from the moment the listener does.
	 */
	public DidomiEventListenerImplementor ()
	{
		// The superclass constructor runs first, so the Java object is fully constructed before it
		// is handed to the runtime for activation.
		super ();
		// The exact-class test means activation happens only for instances of this class itself.
		// For a subclass instance, getClass() returns the subclass, the condition is false, and no
		// activation call is made here. The empty argument array matches this constructor having
		// no parameters.
		if (getClass () == DidomiEventListenerImplementor.class)
			mono.android.TypeManager.Activate ("IO.Didomi.Sdk.Functionalinterfaces.IDidomiEventListenerImplementor, Binding.Droid.Didomi", "", this, new java.lang.Object[] {  });
	}


	/**
	 * Each listener method follows the same two-step shape: the public interface method receives
	 * the event and passes it unchanged to its private native twin, which the runtime routes to
	 * the managed handler registered for it. No null check is made, so whatever the caller passes
	 * reaches the managed side as it is.
	 */
	public void consentChanged (io.didomi.sdk.events.ConsentChangedEvent p0)
	{
		n_consentChanged (p0);
	}

	/**
	 * Declared native with no Java body; its implementation is the binding registered from the
	 * first table entry. Its name and parameter type must therefore stay in step with that entry.
	 */
	private native void n_consentChanged (io.didomi.sdk.events.ConsentChangedEvent p0);


	/**
	 * Error events take the same path as every other event here. This class adds no handling,
	 * filtering or ordering of its own, and what happens with the event is decided entirely by the
	 * managed handler.
	 */
	public void error (io.didomi.sdk.events.ErrorEvent p0)
	{
		n_error (p0);
	}

	private native void n_error (io.didomi.sdk.events.ErrorEvent p0);


	public void hideNotice (io.didomi.sdk.events.HideNoticeEvent p0)
	{
		n_hideNotice (p0);
	}

	private native void n_hideNotice (io.didomi.sdk.events.HideNoticeEvent p0);


	public void hidePreferences (io.didomi.sdk.events.HidePreferencesEvent p0)
	{
		n_hidePreferences (p0);
	}

	private native void n_hidePreferences (io.didomi.sdk.events.HidePreferencesEvent p0);


	public void languageUpdateFailed (io.didomi.sdk.events.LanguageUpdateFailedEvent p0)
	{
		n_languageUpdateFailed (p0);
	}

	private native void n_languageUpdateFailed (io.didomi.sdk.events.LanguageUpdateFailedEvent p0);


	public void languageUpdated (io.didomi.sdk.events.LanguageUpdatedEvent p0)
	{
		n_languageUpdated (p0);
	}

	private native void n_languageUpdated (io.didomi.sdk.events.LanguageUpdatedEvent p0);


	/**
	 * The notice click methods, from here through noticeClickViewVendors, each carry a distinct
	 * event type. That is why each needs its own native method and table entry rather than one
	 * shared dispatcher.
	 */
	public void noticeClickAgree (io.didomi.sdk.events.NoticeClickAgreeEvent p0)
	{
		n_noticeClickAgree (p0);
	}

	private native void n_noticeClickAgree (io.didomi.sdk.events.NoticeClickAgreeEvent p0);


	public void noticeClickDisagree (io.didomi.sdk.events.NoticeClickDisagreeEvent p0)
	{
		n_noticeClickDisagree (p0);
	}

	private native void n_noticeClickDisagree (io.didomi.sdk.events.NoticeClickDisagreeEvent p0);


	public void noticeClickMoreInfo (io.didomi.sdk.events.NoticeClickMoreInfoEvent p0)
	{
		n_noticeClickMoreInfo (p0);
	}

	private native void n_noticeClickMoreInfo (io.didomi.sdk.events.NoticeClickMoreInfoEvent p0);


	public void noticeClickPrivacyPolicy (io.didomi.sdk.events.NoticeClickPrivacyPolicyEvent p0)
	{
		n_noticeClickPrivacyPolicy (p0);
	}

	private native void n_noticeClickPrivacyPolicy (io.didomi.sdk.events.NoticeClickPrivacyPolicyEvent p0);


	public void noticeClickViewVendors (io.didomi.sdk.events.NoticeClickViewVendorsEvent p0)
	{
		n_noticeClickViewVendors (p0);
	}

	private native void n_noticeClickViewVendors (io.didomi.sdk.events.NoticeClickViewVendorsEvent p0);


	/**
	 * The class must implement every interface method, so a new event in the interface needs a new
	 * public method here. It also needs a native declaration and a table entry before that event
	 * can reach managed code. The preferencesClick group below has 17 such pairs.
	 */
	public void preferencesClickAgreeToAll (io.didomi.sdk.events.PreferencesClickAgreeToAllEvent p0)
	{
		n_preferencesClickAgreeToAll (p0);
	}

	private native void n_preferencesClickAgreeToAll (io.didomi.sdk.events.PreferencesClickAgreeToAllEvent p0);


	public void preferencesClickAgreeToAllPurposes (io.didomi.sdk.events.PreferencesClickAgreeToAllPurposesEvent p0)
	{
		n_preferencesClickAgreeToAllPurposes (p0);
	}

	private native void n_preferencesClickAgreeToAllPurposes (io.didomi.sdk.events.PreferencesClickAgreeToAllPurposesEvent p0);


	public void preferencesClickAgreeToAllVendors (io.didomi.sdk.events.PreferencesClickAgreeToAllVendorsEvent p0)
	{
		n_preferencesClickAgreeToAllVendors (p0);
	}

	private native void n_preferencesClickAgreeToAllVendors (io.didomi.sdk.events.PreferencesClickAgreeToAllVendorsEvent p0);


	public void preferencesClickCategoryAgree (io.didomi.sdk.events.PreferencesClickCategoryAgreeEvent p0)
	{
		n_preferencesClickCategoryAgree (p0);
	}

	private native void n_preferencesClickCategoryAgree (io.didomi.sdk.events.PreferencesClickCategoryAgreeEvent p0);


	public void preferencesClickCategoryDisagree (io.didomi.sdk.events.PreferencesClickCategoryDisagreeEvent p0)
	{
		n_preferencesClickCategoryDisagree (p0);
	}

	private native void n_preferencesClickCategoryDisagree (io.didomi.sdk.events.PreferencesClickCategoryDisagreeEvent p0);


	public void preferencesClickDisagreeToAll (io.didomi.sdk.events.PreferencesClickDisagreeToAllEvent p0)
	{
		n_preferencesClickDisagreeToAll (p0);
	}

	private native void n_preferencesClickDisagreeToAll (io.didomi.sdk.events.PreferencesClickDisagreeToAllEvent p0);


	public void preferencesClickDisagreeToAllPurposes (io.didomi.sdk.events.PreferencesClickDisagreeToAllPurposesEvent p0)
	{
		n_preferencesClickDisagreeToAllPurposes (p0);
	}

	private native void n_preferencesClickDisagreeToAllPurposes (io.didomi.sdk.events.PreferencesClickDisagreeToAllPurposesEvent p0);


	public void preferencesClickDisagreeToAllVendors (io.didomi.sdk.events.PreferencesClickDisagreeToAllVendorsEvent p0)
	{
		n_preferencesClickDisagreeToAllVendors (p0);
	}

	private native void n_preferencesClickDisagreeToAllVendors (io.didomi.sdk.events.PreferencesClickDisagreeToAllVendorsEvent p0);


	public void preferencesClickPurposeAgree (io.didomi.sdk.events.PreferencesClickPurposeAgreeEvent p0)
	{
		n_preferencesClickPurposeAgree (p0);
	}

	private native void n_preferencesClickPurposeAgree (io.didomi.sdk.events.PreferencesClickPurposeAgreeEvent p0);


	public void preferencesClickPurposeDisagree (io.didomi.sdk.events.PreferencesClickPurposeDisagreeEvent p0)
	{
		n_preferencesClickPurposeDisagree (p0);
	}

	private native void n_preferencesClickPurposeDisagree (io.didomi.sdk.events.PreferencesClickPurposeDisagreeEvent p0);


	public void preferencesClickResetAllPurposes (io.didomi.sdk.events.PreferencesClickResetAllPurposesEvent p0)
	{
		n_preferencesClickResetAllPurposes (p0);
	}

	private native void n_preferencesClickResetAllPurposes (io.didomi.sdk.events.PreferencesClickResetAllPurposesEvent p0);


	public void preferencesClickSaveChoices (io.didomi.sdk.events.PreferencesClickSaveChoicesEvent p0)
	{
		n_preferencesClickSaveChoices (p0);
	}

	private native void n_preferencesClickSaveChoices (io.didomi.sdk.events.PreferencesClickSaveChoicesEvent p0);


	public void preferencesClickVendorAgree (io.didomi.sdk.events.PreferencesClickVendorAgreeEvent p0)
	{
		n_preferencesClickVendorAgree (p0);
	}

	private native void n_preferencesClickVendorAgree (io.didomi.sdk.events.PreferencesClickVendorAgreeEvent p0);


	public void preferencesClickVendorDisagree (io.didomi.sdk.events.PreferencesClickVendorDisagreeEvent p0)
	{
		n_preferencesClickVendorDisagree (p0);
	}

	private native void n_preferencesClickVendorDisagree (io.didomi.sdk.events.PreferencesClickVendorDisagreeEvent p0);


	public void preferencesClickVendorSaveChoices (io.didomi.sdk.events.PreferencesClickVendorSaveChoicesEvent p0)
	{
		n_preferencesClickVendorSaveChoices (p0);
	}

	private native void n_preferencesClickVendorSaveChoices (io.didomi.sdk.events.PreferencesClickVendorSaveChoicesEvent p0);


	public void preferencesClickViewPurposes (io.didomi.sdk.events.PreferencesClickViewPurposesEvent p0)
	{
		n_preferencesClickViewPurposes (p0);
	}

	private native void n_preferencesClickViewPurposes (io.didomi.sdk.events.PreferencesClickViewPurposesEvent p0);


	public void preferencesClickViewVendors (io.didomi.sdk.events.PreferencesClickViewVendorsEvent p0)
	{
		n_preferencesClickViewVendors (p0);
	}

	private native void n_preferencesClickViewVendors (io.didomi.sdk.events.PreferencesClickViewVendorsEvent p0);


	/**
	 * ready is forwarded like the others. Whether it arrives before or after other events is
	 * decided by the caller, since this class keeps no state between calls apart from refList.
	 */
	public void ready (io.didomi.sdk.events.ReadyEvent p0)
	{
		n_ready (p0);
	}

	private native void n_ready (io.didomi.sdk.events.ReadyEvent p0);


	public void showNotice (io.didomi.sdk.events.ShowNoticeEvent p0)
	{
		n_showNotice (p0);
	}

	private native void n_showNotice (io.didomi.sdk.events.ShowNoticeEvent p0);


	public void showPreferences (io.didomi.sdk.events.ShowPreferencesEvent p0)
	{
		n_showPreferences (p0);
	}

	private native void n_showPreferences (io.didomi.sdk.events.ShowPreferencesEvent p0);


	/**
	 * syncDone and syncError close the set. Like all the others, they return void, matching the V
	 * that ends their signatures in the table.
	 */
	public void syncDone (io.didomi.sdk.events.SyncDoneEvent p0)
	{
		n_syncDone (p0);
	}

	private native void n_syncDone (io.didomi.sdk.events.SyncDoneEvent p0);


	public void syncError (io.didomi.sdk.events.SyncErrorEvent p0)
	{
		n_syncError (p0);
	}

	private native void n_syncError (io.didomi.sdk.events.SyncErrorEvent p0);

	/**
	 * Strong Java references added through monodroidAddReference are stored here, which keeps
	 * those objects reachable from this peer on the Java heap for as long as the list holds them.
	 * The raw ArrayList is created lazily, so peers that never receive a reference allocate
	 * nothing.
	 */
	private java.util.ArrayList refList;
	/**
	 * Part of the IGCUserPeer contract; the runtime calls it to record that obj must stay
	 * reachable while this peer is. Duplicates are not filtered, so adding the same object twice
	 * stores it twice.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The first call creates the list and later calls reuse it.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Drops every recorded reference, so those objects can be collected once nothing else holds
	 * them. The list object itself is kept for later additions.
	 */
	public void monodroidClearReferences ()
	{
		// The null guard covers the case where no reference was ever added, which makes a clear
		// before any add a no-op.
		if (refList != null)
			refList.clear ();
	}
}
