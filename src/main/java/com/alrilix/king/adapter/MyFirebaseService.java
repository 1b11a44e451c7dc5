/*
 * Keeps a server address string that follows the Firebase node folder_name. The static block
 * registers the listener the first time the class is used, and each non-empty snapshot replaces
 * baseurl with its "folder" entry.
 */
package com.alrilix.king.adapter;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

/**
 * Holds the server base URL, Firebase node folder_name/folder, kept current by a value listener.
 */
public class MyFirebaseService {

    /**
     * Null until the first snapshot arrives, and getFirebaseUrl returns it as it stands.
     */
    private static String baseurl;

    static {
        FirebaseDatabase.getInstance().getReference().child("folder_name").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    Map<String, String> date = (Map<String, String>) snapshot.getValue();
                    baseurl = date.get("folder");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    public static String getFirebaseUrl() {
        return baseurl;
    }
}
