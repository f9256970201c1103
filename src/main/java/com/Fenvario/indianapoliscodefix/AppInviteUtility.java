/*
 * Passes an array of invitation IDs to DatabaseHandler for storage in the database.
 */
package com.Fenvario.indianapoliscodefix;

import android.content.Context;

class AppInviteUtility {
    static void SaveInvitations(String[] invitationsIDs, Context context) {
        // A new handler is built from the given context on every call.
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        databaseHandler.SaveInvitationsInDB(invitationsIDs);
    }
}
