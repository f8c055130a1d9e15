// Stand-in for the Usercentrics SDK's TCFUserDecisions (not served by any registry here): the user's
// TCF choices handed to the SDK to save. Only the type is used (consent/tcf/TcfConsentApi.saveDecisions).
package com.usercentrics.sdk.services.tcf.interfaces

class TCFUserDecisions
