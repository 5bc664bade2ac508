// Stand-in for Systinet WASP's org.idoox.security.pstore.UserStoreSource: where a user store keeps its data.
package org.idoox.security.pstore;

public interface UserStoreSource {
}
