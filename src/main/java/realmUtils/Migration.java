package realmUtils;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class Migration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        // Migrate to version 1
        if (oldVersion == 0) {
            // Version 0 stores lack UserSing. id is required because it is the primary key.
            RealmObjectSchema userSingSchema = schema.create("UserSing");
            userSingSchema
                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                    .addField("userName", String.class)
                    .addField("imageProfile", String.class);
            // Each step bumps oldVersion so the following check sees the version the schema now
            // matches.
            oldVersion++;
        }

        // Version 2 changed no field, so a version 1 store only steps on to it.
        if (oldVersion == 1) {
            oldVersion++;
        }

        // Adds otherSinger to Sing for stores at version 2.
        if (oldVersion == 2) {
            RealmObjectSchema singerSchema = schema.get("Sing");
            singerSchema
                    .addField("otherSinger", String.class);
            oldVersion++;
        }
    }

    // REMINDER: You MUST also implement hashCode() if you implement equals(), otherwise you will break the contract between
    // hashCode() and equals(). If two Objects are equal, then they MUST have the same hash code.
    @Override
    public boolean equals(Object o) {
        // All Migration instances compare equal, so configurations built with separate instances
        // are treated as the same.
        return (o instanceof Migration);
    }
}
