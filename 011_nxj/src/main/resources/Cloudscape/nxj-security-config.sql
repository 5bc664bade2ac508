-- The repository's security configuration the IDE's Preferences (security tab) read and write: the provider
-- factory and its settings. A new repository uses the demo provider.
CREATE TABLE nxjSecurityConfig (propertyName VARCHAR(254), propertyValue VARCHAR(2000));
INSERT INTO nxjSecurityConfig VALUES ('nxj.security.provider.factory', 'com.torrovo.nxj.security.provider.demo.DemoProviderFactory');
