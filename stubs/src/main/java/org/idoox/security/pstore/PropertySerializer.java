// Stand-in for Systinet WASP's org.idoox.security.pstore.PropertySerializer: turns a user attribute to and from its stored text.
package org.idoox.security.pstore;

public interface PropertySerializer {
}
