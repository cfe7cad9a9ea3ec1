// Stand-in for the server API's persistent data type (org.bukkit.persistence.PersistentDataType); written from its callers.
package org.bukkit.persistence;

public interface PersistentDataType<T, Z> {
    PersistentDataType<String, String> STRING = new PersistentDataType<>() {
        @Override
        public Class<String> getPrimitiveType() {
            return String.class;
        }

        @Override
        public Class<String> getComplexType() {
            return String.class;
        }

        @Override
        public String toPrimitive(String complex, PersistentDataAdapterContext context) {
            return complex;
        }

        @Override
        public String fromPrimitive(String primitive, PersistentDataAdapterContext context) {
            return primitive;
        }
    };

    Class<T> getPrimitiveType();

    Class<Z> getComplexType();

    T toPrimitive(Z complex, PersistentDataAdapterContext context);

    Z fromPrimitive(T primitive, PersistentDataAdapterContext context);
}
