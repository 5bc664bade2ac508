-- The control center the application's runtime asks for its users' security context: the user store of
-- its JDBC security provider (jdbcConfig.xml) and its repository (package roles, role rules, environment
-- variables, security maps). User admin (password admin) is the control center's administrator; its deployers are
-- the users the deployers page names (none at first).
CREATE TABLE NXJ_USERS (USER_ID INT PRIMARY KEY, USERNAME VARCHAR(64), PASSWORD VARCHAR(128), FIRST_NAME VARCHAR(64), LAST_NAME VARCHAR(64), EMAIL VARCHAR(128), SALUTATION VARCHAR(16), DEPARTMENT VARCHAR(32));
CREATE TABLE NXJ_GROUPS (GROUP_ID INT PRIMARY KEY, GROUP_NAME VARCHAR(64));
CREATE TABLE NXJ_USER_GROUPS (USER_ID INT, GROUP_ID INT);
INSERT INTO NXJ_USERS VALUES (1, 'admin', '{SHA-256}jGl25bVBBBW96Qi9Te4V37Fnqchz/Eu4qB9vKrRIqRg=', 'Control Center', 'Administrator', NULL, NULL, 'IT');
INSERT INTO NXJ_GROUPS VALUES (10, 'Administrators');
INSERT INTO NXJ_USER_GROUPS VALUES (1, 10);
-- a role's rules go with its mapping-type row (the control center and the IDE delete only that row)
CREATE TABLE nxjPackageRoleMappingType (appPackageName VARCHAR(64), org VARCHAR(64), roleName VARCHAR(64), mappingType SMALLINT, PRIMARY KEY (appPackageName, org, roleName));
CREATE TABLE nxjPackageRoleRules (appPackageName VARCHAR(64), org VARCHAR(64), roleName VARCHAR(64), conditionField VARCHAR(64), matchValues VARCHAR(254), FOREIGN KEY (appPackageName, org, roleName) REFERENCES nxjPackageRoleMappingType ON DELETE CASCADE);
CREATE TABLE nxjPackageEnvVars (appPackageName VARCHAR(64), envVarName VARCHAR(64), dataType VARCHAR(32), defaultValue VARCHAR(254));
CREATE TABLE nxjPackageEnvVarRules (appPackageName VARCHAR(64), org VARCHAR(64), envVarName VARCHAR(64), rank INT, conditionField VARCHAR(64), matchValues VARCHAR(254), envVarValue VARCHAR(254));
CREATE TABLE nxjPackages (appPackageName VARCHAR(64));
CREATE TABLE nxjPackageRoles (appPackageName VARCHAR(64), roleName VARCHAR(64));
CREATE TABLE nxjSecurityMap (appPackageName VARCHAR(64), moduleName VARCHAR(64), resourceName VARCHAR(254), roleList VARCHAR(254), lastUpdate BIGINT);
CREATE TABLE nxjSecurityMapStamps (appPackageName VARCHAR(64), moduleName VARCHAR(64), lastUpdate BIGINT);
INSERT INTO nxjPackageRoleMappingType VALUES ('UnifyControlCenter', 'default', 'Administrator', 2);
INSERT INTO nxjPackageRoleRules VALUES ('UnifyControlCenter', 'default', 'Administrator', 'UserName', 'admin');
INSERT INTO nxjPackageRoleMappingType VALUES ('UnifyControlCenter', 'default', 'Deployer', 2);
