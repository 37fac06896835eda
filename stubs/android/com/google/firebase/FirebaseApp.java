// Stand-in for Firebase Common (com.google.firebase.FirebaseApp), which no registry here serves:
// only initializeApp(Context), which the app calls at start. Without the google-services values
// the real call also returns null, so this one does nothing and returns null.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) {
        return null;
    }
}
