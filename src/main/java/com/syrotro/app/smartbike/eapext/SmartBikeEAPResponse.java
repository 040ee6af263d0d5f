/*
 * Holds a return code, message and data payload, all passed straight to EAPResponseBase.
 */
package com.syrotro.app.smartbike.eapext;

import com.syrotro.eap.EAPResponseBase;

public class SmartBikeEAPResponse extends EAPResponseBase {
    public SmartBikeEAPResponse(String retCode, String retMsg, String data) {
        super(retCode, retMsg, data);
    }
}
