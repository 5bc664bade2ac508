/*
 * Supplies localized servlet text: string constants name the message keys, and three static lookup
 * methods turn a key plus a Locale into text. All three lookups share one
 * MultiLocaleMessageResourceBundle held in a static field. Whichever lookup runs first creates it
 * lazily, under a lock on the Class object cached in servletMsgClass. After that, each call goes
 * straight to the bundle without locking. getMessage returns plain or argument-filled text,
 * getMnemonicMessage wraps the plain text in a new MnemonicMessage, and classForName supplies the
 * Class object used both as lock and as the source of the class loader.
 */
package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.i18n.MultiLocaleMessageResourceBundle;

import java.util.Locale;

/**
 * This class defines the message keys used
 * by servlets. The identifiers in this
 * class provide a mapping to the localizable
 * message strings in the resources bundle file
 * for this package.
 */
public final class ServletMsg {

    /**
     * Each constant in this block holds a string equal to its own field name, and that string is
     * what the lookup methods pass to the bundle as the identifier. Renaming a field alone leaves
     * lookups unchanged. Changing a string value requires the same key to exist in the bundle's
     * properties files.
     */
    public static final String envRuleNoVarValue = "envRuleNoVarValue";
    public static final String noDeployOptions = "noDeployOptions";
    public static final String description = "description";
    public static final String deployingPleaseWait = "deployingPleaseWait";
    public static final String roleAllUsers = "roleAllUsers";
    public static final String removePackagesSuccess = "removePackagesSuccess";
    /**
     * Help keys follow the form help_ plus a page id, and title keys the form page id plus _title,
     * as with help_admin_license here and admin_license_title further down. The pairing is only a
     * naming pattern; nothing in this class links the two keys.
     */
    public static final String help_admin_license = "help_admin_license";
    public static final String finishRoleRules = "finishRoleRules";
    public static final String updateAdminMenuPropertiesSuccess = "updateAdminMenuPropertiesSuccess";
    public static final String updateDeployersSuccess = "updateDeployersSuccess";
    public static final String systemUser = "systemUser";
    public static final String security_txt = "security_txt";
    /**
     * Unlike most keys this one is all upper case, and its value matches exactly. Because the
     * identifier reaches the bundle unchanged, the properties key must use the same case.
     */
    public static final String CAUSED_BY = "CAUSED_BY";
    public static final String admin_menuCreate_title = "admin_menuCreate_title";
    public static final String help_admin_packageDeployWarnings = "help_admin_packageDeployWarnings";
    /**
     * The deploy and redeploy wizards each have their own key sets, such as
     * admin_packageDeployOrg_title and admin_packageRedeployOrg_title. A wording change meant for
     * both wizards has to be made under both keys.
     */
    public static final String admin_packageRedeployBackgroundTask_title = "admin_packageRedeployBackgroundTask_title";
    public static final String envRuleNoMatchValue = "envRuleNoMatchValue";
    public static final String admin_general_title = "admin_general_title";
    public static final String adminPackageState = "adminPackageState";
    public static final String licenseKey = "licenseKey";
    public static final String catalogUsername = "catalogUsername";
    public static final String menuLabel = "menuLabel";
    public static final String frameHeightRequired = "frameHeightRequired";
    public static final String menuResourcePath = "menuResourcePath";
    public static final String variableValue = "variableValue";
    public static final String finishRoleNoUsers = "finishRoleNoUsers";
    public static final String catalogTransactionIsolation = "catalogTransactionIsolation";
    public static final String portalWebAppNamesRequired = "portalWebAppNamesRequired";
    public static final String admin_packageDeployOrg_title = "admin_packageDeployOrg_title";
    public static final String help_admin_packageDeployBackgroundTask = "help_admin_packageDeployBackgroundTask";
    public static final String frameHeightInvalid = "frameHeightInvalid";
    public static final String admin_packageDeploy_title = "admin_packageDeploy_title";
    public static final String finishEnvRuleNone = "finishEnvRuleNone";
    public static final String value = "value";
    public static final String expiresIn = "expiresIn";
    /**
     * Menu starts with a capital letter and is a separate key from menu_title and help_menu. The
     * three are not interchangeable, since each string is looked up exactly as written.
     */
    public static final String Menu = "Menu";
    public static final String recipients = "recipients";
    public static final String admin_packageDeployFinish_title = "admin_packageDeployFinish_title";
    public static final String roleInfoMessage = "roleInfoMessage";
    public static final String loginPasswordWarning = "loginPasswordWarning";
    public static final String archive = "archive";
    public static final String adminPackageDoNotUploadArchive = "adminPackageDoNotUploadArchive";
    /**
     * The unit keys are spread through the class: unitMinutes, unitHours, unitDays, unitWeeks,
     * unitMonths and unitYears. Each is a separate identifier with its own properties entry.
     */
    public static final String unitHours = "unitHours";
    public static final String admin_packageRedeployWarnings_title = "admin_packageRedeployWarnings_title";
    public static final String onlyOneDeployWizardPerSession = "onlyOneDeployWizardPerSession";
    public static final String noSecurity = "noSecurity";
    public static final String help_admin_administrators = "help_admin_administrators";
    public static final String targets = "targets";
    public static final String help_admin_packageDeployEnvVar = "help_admin_packageDeployEnvVar";
    public static final String securityPanel_names = "securityPanel_names";
    public static final String jasCredentialsPrompt = "jasCredentialsPrompt";
    public static final String operationRequiresAuthentication = "operationRequiresAuthentication";
    public static final String password = "password";
    public static final String localizedLabel = "localizedLabel";
    public static final String catalogEncodingAuto = "catalogEncodingAuto";
    public static final String help_admin_portalDeploymentCreate = "help_admin_portalDeploymentCreate";
    public static final String validationErrorAdminMenuNotFound = "validationErrorAdminMenuNotFound";
    public static final String updateAdminMenuMenuItemsSuccess = "updateAdminMenuMenuItemsSuccess";
    public static final String menuRegionColumns = "menuRegionColumns";
    public static final String portalWebAppNames = "portalWebAppNames";
    public static final String admin_menuEditProperties_title = "admin_menuEditProperties_title";
    public static final String expiration = "expiration";
    public static final String administrators = "administrators";
    public static final String adminPackageConnection = "adminPackageConnection";
    public static final String anonymousUser = "anonymousUser";
    public static final String admin_packageDeployWarnings_title = "admin_packageDeployWarnings_title";
    public static final String type = "type";
    public static final String menuNameComment = "menuNameComment";
    public static final String catalogDateFormat = "catalogDateFormat";
    public static final String redeployingPleaseWait = "redeployingPleaseWait";
    public static final String adminPackageName = "adminPackageName";
    public static final String matchValues = "matchValues";
    public static final String noHelpAvailable = "noHelpAvailable";
    public static final String controlCenterPageTitle = "controlCenterPageTitle";
    public static final String chooserTitle = "chooserTitle";
    public static final String redeployAdminPackageSuccess = "redeployAdminPackageSuccess";
    public static final String help_admin_packageDeployEnvVarRules = "help_admin_packageDeployEnvVarRules";
    public static final String finishEnvironmentVariables = "finishEnvironmentVariables";
    public static final String catalogEncodingYes = "catalogEncodingYes";
    public static final String portalAppNameRequired = "portalAppNameRequired";
    public static final String catalogTwoPartNames = "catalogTwoPartNames";
    public static final String finishConnectionMapping = "finishConnectionMapping";
    /**
     * Keys ending in LI sit beside a base key with the same stem, here finishConnectionMapping.
     * The same holds for finishEnvironmentVariables and finishCatalogOptions, and each key of a
     * pair is looked up on its own.
     */
    public static final String finishConnectionMappingLI = "finishConnectionMappingLI";
    public static final String addAllowAdmin = "addAllowAdmin";
    public static final String admin_deployers_title = "admin_deployers_title";
    /**
     * Three keys cover expiresIn validation: the Blank key here, and the Alpha and Zero keys
     * further down. This class only names them, so choosing among them is left to the calling
     * code.
     */
    public static final String validationErrorExpiresInEqualsBlank = "validationErrorExpiresInEqualsBlank";
    public static final String catalog = "catalog";
    public static final String notLoggedIn = "notLoggedIn";
    public static final String apply = "apply";
    public static final String selectFromList = "selectFromList";
    public static final String admin_packageDeployRoleRules_title = "admin_packageDeployRoleRules_title";
    public static final String browserIsBad = "browserIsBad";
    public static final String dismiss = "dismiss";
    public static final String portletNameRequired = "portletNameRequired";
    public static final String abortDeployWizard = "abortDeployWizard";
    public static final String clickFinishDeployMsg = "clickFinishDeployMsg";
    public static final String finishRoleAllUsers = "finishRoleAllUsers";
    public static final String defaultOrg = "defaultOrg";
    public static final String removeAdminMenusSuccess = "removeAdminMenusSuccess";
    public static final String finishEnvironmentVariablesLI = "finishEnvironmentVariablesLI";
    public static final String help_admin_packageDeployOrg = "help_admin_packageDeployOrg";
    public static final String uploadingPleaseWait = "uploadingPleaseWait";
    public static final String logoffPageTitle = "logoffPageTitle";
    public static final String finishCatalogOptions = "finishCatalogOptions";
    public static final String help_menu = "help_menu";
    public static final String clickFinishToContinueRedeployMsg = "clickFinishToContinueRedeployMsg";
    public static final String securityPanel_roles = "securityPanel_roles";
    public static final String help_admin_packageRedeploy = "help_admin_packageRedeploy";
    public static final String noAdminMenuEditLocalizations = "noAdminMenuEditLocalizations";
    public static final String help_admin_deployers = "help_admin_deployers";
    public static final String portletURL = "portletURL";
    public static final String envRuleValueFromUserField = "envRuleValueFromUserField";
    public static final String admin_menuEditMenuItems_title = "admin_menuEditMenuItems_title";
    public static final String move = "move";
    public static final String securityPanel_access = "securityPanel_access";
    public static final String newPassword = "newPassword";
    public static final String menuDefaultLabel = "menuDefaultLabel";
    public static final String help_admin_menuEditLocalization = "help_admin_menuEditLocalization";
    public static final String unitDays = "unitDays";
    public static final String ok = "ok";
    public static final String catalogTimestampFormat = "catalogTimestampFormat";
    public static final String edit = "edit";
    /**
     * catalogReadUncommitted, catalogReadCommitted, catalogRepeatableRead, catalogSerializable and
     * catalogNone are five distinct identifiers. This class attaches no behavior to them beyond
     * the lookup.
     */
    public static final String catalogRepeatableRead = "catalogRepeatableRead";
    public static final String redeploy = "redeploy";
    public static final String addAdminToRecipientList = "addAdminToRecipientList";
    public static final String userNotInAllAuthenticatedUsers = "userNotInAllAuthenticatedUsers";
    public static final String roleUseRules = "roleUseRules";
    public static final String catalogTimeFormat = "catalogTimeFormat";
    public static final String deployNewApplicationPackage = "deployNewApplicationPackage";
    public static final String unitYears = "unitYears";
    public static final String help_admin_menus = "help_admin_menus";
    public static final String admin_jasCredentials_title = "admin_jasCredentials_title";
    public static final String menu_title = "menu_title";
    public static final String help_error = "help_error";
    public static final String doesNotExpire = "doesNotExpire";
    public static final String writeAccess = "writeAccess";
    public static final String finishCatalogOptionsLI = "finishCatalogOptionsLI";
    public static final String abortRedeployWizard = "abortRedeployWizard";
    /**
     * The validationError-prefixed keys are distinct from the bare validationError key at the end
     * of the block. Passing one where the other is meant returns different text.
     */
    public static final String validationErrorMenuItemMaxDisplay = "validationErrorMenuItemMaxDisplay";
    public static final String expiresAt = "expiresAt";
    public static final String finishRoleRule = "finishRoleRule";
    public static final String updateAdminGeneralSuccessRestart = "updateAdminGeneralSuccessRestart";
    public static final String name = "name";
    public static final String admin_packageRedeploy_title = "admin_packageRedeploy_title";
    public static final String confirmPassword = "confirmPassword";
    public static final String poweredByNXJ = "poweredByNXJ";
    public static final String catalogQualifiedNamePattern = "catalogQualifiedNamePattern";
    public static final String validationErrorDefaultLabel = "validationErrorDefaultLabel";
    public static final String alreadyLoggedInText = "alreadyLoggedInText";
    public static final String posted = "posted";
    public static final String menuDefaultShortLabelComment = "menuDefaultShortLabelComment";
    public static final String licenseAttributes = "licenseAttributes";
    public static final String admin_packageRedeployFinish_title = "admin_packageRedeployFinish_title";
    public static final String removeWarningTitle = "removeWarningTitle";
    public static final String help_admin_menuCreate = "help_admin_menuCreate";
    public static final String invalidNxjPackage = "invalidNxjPackage";
    public static final String catalogReadOnly = "catalogReadOnly";
    public static final String invalidValue = "invalidValue";
    public static final String validationErrorAdminMenuAlreadyExists = "validationErrorAdminMenuAlreadyExists";
    public static final String adminPackageUploadArchive = "adminPackageUploadArchive";
    public static final String unitMonths = "unitMonths";
    public static final String bkServiceUser = "bkServiceUser";
    public static final String remove = "remove";
    public static final String help_admin_jasCredentials = "help_admin_jasCredentials";
    public static final String help = "help";
    public static final String invalidArchive = "invalidArchive";
    public static final String orgNotSelected = "orgNotSelected";
    public static final String submit = "submit";
    public static final String admin_license_title = "admin_license_title";
    public static final String admin_packageSecurity_title = "admin_packageSecurity_title";
    public static final String packageNotFound = "packageNotFound";
    public static final String menuDefaultShortLabel = "menuDefaultShortLabel";
    public static final String portalAppName = "portalAppName";
    public static final String more = "more";
    public static final String error_title = "error_title";
    public static final String help_admin_packageDeploy = "help_admin_packageDeploy";
    public static final String finishOrganization = "finishOrganization";
    public static final String admin_packageRedeployCatalogOptions_title = "admin_packageRedeployCatalogOptions_title";
    public static final String confirmPasswordError = "confirmPasswordError";
    public static final String updateAdminChangePasswordSuccess = "updateAdminChangePasswordSuccess";
    public static final String localizedShortLabel = "localizedShortLabel";
    public static final String admin_packageRedeployEnvVarRules_title = "admin_packageRedeployEnvVarRules_title";
    public static final String admin_packageDeployConnection_title = "admin_packageDeployConnection_title";
    public static final String noDataSourceSpecified = "noDataSourceSpecified";
    public static final String admin_packageDeployEnvVar_title = "admin_packageDeployEnvVar_title";
    public static final String help_admin_packageDeployFinish = "help_admin_packageDeployFinish";
    public static final String updateLicenseSuccess = "updateLicenseSuccess";
    public static final String bkServiceTime = "bkServiceTime";
    public static final String packageNameComment = "packageNameComment";
    public static final String organization = "organization";
    public static final String role = "role";
    public static final String cantFindEJB = "cantFindEJB";
    public static final String logoffUser = "logoffUser";
    public static final String invalidCredentials = "invalidCredentials";
    public static final String exclude = "exclude";
    public static final String noAdminMenus = "noAdminMenus";
    public static final String help_admin_locales = "help_admin_locales";
    public static final String admin_packageRedeployEnvVar_title = "admin_packageRedeployEnvVar_title";
    public static final String admin_menus_title = "admin_menus_title";
    public static final String updateAdministratorsSuccess = "updateAdministratorsSuccess";
    public static final String admin_packageRedeployOrg_title = "admin_packageRedeployOrg_title";
    public static final String frameWidthInvalid = "frameWidthInvalid";
    public static final String help_admin_packageSecurity = "help_admin_packageSecurity";
    public static final String unread = "unread";
    public static final String updateLocalesSuccess = "updateLocalesSuccess";
    public static final String bkServiceName = "bkServiceName";
    public static final String menuDescription = "menuDescription";
    public static final String bkServiceMethod = "bkServiceMethod";
    public static final String ssoFailed = "ssoFailed";
    public static final String securityPanel_unrestricted = "securityPanel_unrestricted";
    public static final String menuItemColumns = "menuItemColumns";
    public static final String catalogReadCommitted = "catalogReadCommitted";
    public static final String catalogThreePartNames = "catalogThreePartNames";
    public static final String serialNumber = "serialNumber";
    public static final String catalogReadWrite = "catalogReadWrite";
    public static final String revertToUnread = "revertToUnread";
    public static final String passwordRequiresUsername = "passwordRequiresUsername";
    public static final String admin_logging_title = "admin_logging_title";
    public static final String adminPackagePutOnline = "adminPackagePutOnline";
    /**
     * This key and help__ucc_login start with an underscore after their prefix, so the help key
     * contains a double underscore. The string values keep every underscore exactly.
     */
    public static final String _ucc_login_title = "_ucc_login_title";
    public static final String menuItemColumnsDefault = "menuItemColumnsDefault";
    public static final String frameWidthRequired = "frameWidthRequired";
    public static final String include = "include";
    public static final String error_notAuthorized_title = "error_notAuthorized_title";
    public static final String adminPackageDataSource = "adminPackageDataSource";
    public static final String resourceRequiresAuthentication = "resourceRequiresAuthentication";
    public static final String menuRegionColumnsDefault = "menuRegionColumnsDefault";
    public static final String catalogUrl = "catalogUrl";
    public static final String admin_packageDeployBackgroundTask_title = "admin_packageDeployBackgroundTask_title";
    public static final String updateAdminMenuLocalizationSuccess = "updateAdminMenuLocalizationSuccess";
    public static final String catalogPw = "catalogPw";
    public static final String refresh = "refresh";
    public static final String roleNoUsers = "roleNoUsers";
    public static final String finish = "finish";
    public static final String offline = "offline";
    public static final String deployAdminPackageSuccess = "deployAdminPackageSuccess";
    public static final String adminPackageTakeOffline = "adminPackageTakeOffline";
    public static final String valueIsRequired = "valueIsRequired";
    public static final String packageValidationError = "packageValidationError";
    public static final String noLongerAuthorized = "noLongerAuthorized";
    public static final String admin_packageRedeployConnection_title = "admin_packageRedeployConnection_title";
    public static final String finishEnvRules = "finishEnvRules";
    public static final String userField = "userField";
    public static final String admin_administrators_title = "admin_administrators_title";
    public static final String securityPanel_interactive_command = "securityPanel_interactive_command";
    public static final String bkServiceRole = "bkServiceRole";
    public static final String defaultValue = "defaultValue";
    public static final String menuItemMaxDisplay = "menuItemMaxDisplay";
    public static final String securityPanel_custom = "securityPanel_custom";
    public static final String updateJasCredentialsSuccess = "updateJasCredentialsSuccess";
    public static final String catalogDriverClassName = "catalogDriverClassName";
    public static final String cancel = "cancel";
    public static final String help_admin_packages = "help_admin_packages";
    public static final String noSessionException = "noSessionException";
    public static final String previous = "previous";
    public static final String noAdminApplicationPackages = "noAdminApplicationPackages";
    public static final String validationErrorExpiresInEqualsAlpha = "validationErrorExpiresInEqualsAlpha";
    public static final String updateAdminGeneralSuccess = "updateAdminGeneralSuccess";
    public static final String menuItemMaxDisplayDefault = "menuItemMaxDisplayDefault";
    public static final String help_error_EJBNotFound = "help_error_EJBNotFound";
    public static final String validationErrorMenuItemColumns = "validationErrorMenuItemColumns";
    public static final String catalogEncodingPattern = "catalogEncodingPattern";
    public static final String catalogSerializable = "catalogSerializable";
    public static final String admin_packageDeployEnvVarRules_title = "admin_packageDeployEnvVarRules_title";
    public static final String portletName = "portletName";
    public static final String adminPackageNoDataSourcesErr = "adminPackageNoDataSourcesErr";
    /**
     * finishEnvRule1 through finishEnvRule3 appear in the listing in the order 3, 2, 1. That order
     * has no effect, because each constant is independent and only its string matters.
     */
    public static final String finishEnvRule3 = "finishEnvRule3";
    public static final String deployWizardFinishMsg = "deployWizardFinishMsg";
    public static final String anonymous = "anonymous";
    public static final String finishEnvRule2 = "finishEnvRule2";
    public static final String admin_portalDeploymentCreate_title = "admin_portalDeploymentCreate_title";
    public static final String finishEnvRule1 = "finishEnvRule1";
    public static final String admin_locales_title = "admin_locales_title";
    public static final String unitWeeks = "unitWeeks";
    public static final String portalDeploymentCreateSuccess = "portalDeploymentCreateSuccess";
    public static final String menuName = "menuName";
    public static final String help_admin_packageDeployCatalogOptions = "help_admin_packageDeployCatalogOptions";
    public static final String username = "username";
    public static final String welcomeBack = "welcomeBack";
    public static final String validationErrorResourcePath = "validationErrorResourcePath";
    public static final String authUserNotJasAdministrator = "authUserNotJasAdministrator";
    public static final String choose = "choose";
    public static final String cantDeployIntoJas = "cantDeployIntoJas";
    public static final String catalogEncodingNo = "catalogEncodingNo";
    public static final String noSecurityDefined = "noSecurityDefined";
    public static final String catalogNone = "catalogNone";
    /**
     * This key is looked up like any other. This class inserts no version of its own, so any
     * version text comes from the bundle entry or from arguments the caller passes to the
     * three-argument getMessage.
     */
    public static final String productVersionString = "productVersionString";
    public static final String help_admin_menuEditMenuItems = "help_admin_menuEditMenuItems";
    public static final String expiresOn = "expiresOn";
    public static final String uploadArchiveFailed = "uploadArchiveFailed";
    public static final String portletURLRequired = "portletURLRequired";
    public static final String logoffForced = "logoffForced";
    public static final String catalogDefault = "catalogDefault";
    public static final String reset = "reset";
    public static final String help_error_notAuthorized = "help_error_notAuthorized";
    public static final String variable = "variable";
    public static final String catalogConfirmPw = "catalogConfirmPw";
    public static final String clickFinishRedeployMsg = "clickFinishRedeployMsg";
    public static final String validationErrorPackageAlreadyExists = "validationErrorPackageAlreadyExists";
    public static final String admin_packageDeployCatalogOptions_title = "admin_packageDeployCatalogOptions_title";
    public static final String validationErrorMenuRegionColumns = "validationErrorMenuRegionColumns";
    public static final String validationErrorMenuName = "validationErrorMenuName";
    public static final String validationErrorMenuNameCharacters = "validationErrorMenuNameCharacters";
    public static final String readAccess = "readAccess";
    public static final String expires = "expires";
    public static final String frameHeight = "frameHeight";
    public static final String help_admin_packageDeployRoleRules = "help_admin_packageDeployRoleRules";
    public static final String catalogConfirmPwError = "catalogConfirmPwError";
    public static final String text = "text";
    public static final String users = "users";
    public static final String help_admin_packageDeployConnection = "help_admin_packageDeployConnection";
    public static final String admin_packageRedeployRoleRules_title = "admin_packageRedeployRoleRules_title";
    public static final String frameWidth = "frameWidth";
    public static final String admin_packages_title = "admin_packages_title";
    public static final String noRules = "noRules";
    public static final String help_admin_menuEditProperties = "help_admin_menuEditProperties";
    public static final String validationErrorExpiresInEqualsZero = "validationErrorExpiresInEqualsZero";
    public static final String samlRequiresHttps = "samlRequiresHttps";
    public static final String valueChangedException = "valueChangedException";
    public static final String notAuthorizedText = "notAuthorizedText";
    public static final String author = "author";
    public static final String next = "next";
    public static final String logoffRestarted = "logoffRestarted";
    public static final String admin_menuEditLocalization_title = "admin_menuEditLocalization_title";
    public static final String clickRemoveToContinueMsg = "clickRemoveToContinueMsg";
    public static final String validationErrorExpiresOnCannotParse = "validationErrorExpiresOnCannotParse";
    public static final String subject = "subject";
    public static final String deployOptions = "deployOptions";
    public static final String catalogUnqualifiedNames = "catalogUnqualifiedNames";
    public static final String help_admin_general = "help_admin_general";
    public static final String redeployOptions = "redeployOptions";
    public static final String changePassword = "changePassword";
    public static final String noItemsToDisplay = "noItemsToDisplay";
    public static final String online = "online";
    public static final String finishEnvRuleObtain = "finishEnvRuleObtain";
    public static final String createAdminMenu = "createAdminMenu";
    public static final String catalogReadUncommitted = "catalogReadUncommitted";
    public static final String createAdminMenuSuccess = "createAdminMenuSuccess";
    public static final String help__ucc_login = "help__ucc_login";
    public static final String externalAuthFailed = "externalAuthFailed";
    public static final String unitMinutes = "unitMinutes";
    public static final String validationError = "validationError";
    /**
     * This constant shares its name with the Locale parameter of all three lookup methods. Inside
     * those methods the bare name locale refers to the parameter, so the key must be written
     * ServletMsg.locale there.
     */
    public static final String locale = "locale";

    /**
     * Shared by all three lookup methods and built by whichever of them runs first. It stays null
     * until then, and the null check at the top of each method is what triggers construction.
     * Nothing in this class resets it, so later calls reuse the same bundle.
     */
    private static MultiLocaleMessageResourceBundle resourceBundle = null;
    /**
     * Caches the Class object that serves both as the monitor for building the bundle and as the
     * source of its class loader. It is package-private and static, so any class in this package
     * can read or assign it. The lookup methods fill it on first use if it is still null.
     */
    static Class servletMsgClass;

    /**
     * Returns the message for the specified identifier in the
     * resource bundle.
     * @param locale The locale to use to get the message.
     * @param identifier The message identifier.
     * @return String The message text.
     */
    public static String getMessage(Locale locale, String identifier) {
        // Fast path: once the bundle exists, the method skips the lock entirely and goes straight
        // to the lookup at the end.
        if (resourceBundle == null) {
            Class lock;
            // Resolve the lock object once. Class.forName is called from ServletMsg's own
            // classForName, so it resolves the name through the loader that defined ServletMsg.
            if (servletMsgClass == null) {
                lock = classForName("com.torrovo.nxj.controlcenter.servlet.ServletMsg");
                servletMsgClass = lock;
            }
            else {
                // Two threads that both found servletMsgClass null may each resolve it. The same
                // loader returns the same Class object for the same name, so both still
                // synchronize on one monitor.
                lock = servletMsgClass;
            }
            // The lock keeps two first callers from each building a bundle. The null check inside
            // repeats the outer one because a thread that waited here may find that the thread
            // ahead of it has already built the bundle.
            synchronized (lock) {
                if (resourceBundle == null) {
                    // The base name ends in "Servlet", not "ServletMsg". The properties files must
                    // therefore be named from com.torrovo.nxj.controlcenter.servlet.Servlet, with
                    // locale suffixes added by the bundle. They are found through the loader that
                    // loaded this class. By this point servletMsgClass was set before the lock was
                    // taken, so the conditional takes its cached branch and does not resolve the
                    // class again.
                    resourceBundle = new MultiLocaleMessageResourceBundle(
                        "com.torrovo.nxj.controlcenter.servlet.Servlet",
                        (servletMsgClass == null ? servletMsgClass =
                        classForName("com.torrovo.nxj.controlcenter.servlet.ServletMsg") : servletMsgClass)
                        .getClassLoader());
                }
            }
        }
        // locale and identifier go to the bundle unchanged. The bundle decides what text comes
        // back, including for an identifier missing from the properties files or a locale without
        // its own file.
        return resourceBundle.getMessage(locale, identifier);
    }

    /**
     * Returns the message for the specified identifier in the
     * resource bundle with the specified arguments formatted into
     * the message.
     * @param locale The locale to use to get the message.
     * @param identifier The message identifier.
     * @param arguments The arguments for the message.
     * @return String The message text.
     */
    public static String getMessage(Locale locale, String identifier, Object[] arguments) {
        // Same lazy initialization as the two-argument getMessage. Any of the three lookups may be
        // the one that builds the shared bundle, so a change to the base name or loader must be
        // made in all three copies, or the result would depend on which method was called first.
        if (resourceBundle == null) {
            Class lock;
            if (servletMsgClass == null) {
                lock = classForName("com.torrovo.nxj.controlcenter.servlet.ServletMsg");
                servletMsgClass = lock;
            }
            else {
                lock = servletMsgClass;
            }
            synchronized (lock) {
                // As in the other lookups, the check is repeated under the lock so that a thread
                // that waited here does not replace a bundle another thread has just assigned.
                if (resourceBundle == null) {
                    resourceBundle = new MultiLocaleMessageResourceBundle(
                        "com.torrovo.nxj.controlcenter.servlet.Servlet",
                        (servletMsgClass == null ? servletMsgClass =
                        classForName("com.torrovo.nxj.controlcenter.servlet.ServletMsg") : servletMsgClass)
                        .getClassLoader());
                }
            }
        }
        // For example, getMessage(l, ServletMsg.removePackagesSuccess, new Object[] {n}) hands the
        // array to the bundle as it is. This class neither counts the arguments nor checks them
        // against the message text; the bundle does any filling in.
        return resourceBundle.getMessage(locale, identifier, arguments);
    }

    /**
     * Returns the message for the specified identifier in the
     * resource bundle.
     * @param locale The locale to use to get the message.
     * @param identifier The message identifier.
     * @return MnemonicMessage a mnemonic message.
     */
    public static MnemonicMessage getMnemonicMessage(Locale locale, String identifier) {
        // Third copy of the same initialization. It must stay in step with the two getMessage
        // methods, because any of the three may build the shared bundle.
        if (resourceBundle == null) {
            Class lock;
            if (servletMsgClass == null) {
                lock = classForName("com.torrovo.nxj.controlcenter.servlet.ServletMsg");
                servletMsgClass = lock;
            }
            else {
                lock = servletMsgClass;
            }
            // Same monitor as the other lookups, so a first call here and a first call to
            // getMessage cannot both construct a bundle.
            synchronized (lock) {
                if (resourceBundle == null) {
                    resourceBundle = new MultiLocaleMessageResourceBundle(
                        "com.torrovo.nxj.controlcenter.servlet.Servlet",
                        (servletMsgClass == null ? servletMsgClass =
                        classForName("com.torrovo.nxj.controlcenter.servlet.ServletMsg") : servletMsgClass)
                        .getClassLoader());
                }
            }
        }
        // Builds a new MnemonicMessage on every call from the plain two-argument lookup. There is
        // no variant of this method that takes arguments.
        return new MnemonicMessage(resourceBundle.getMessage(locale, identifier));
    }

    /**
     * Resolves a class by name for the lookup methods and turns the checked ClassNotFoundException
     * into an unchecked Error, so the lazy-initialization blocks need no try/catch. It is
     * package-private and static, so other classes in this package can call it too.
     */
    static Class classForName(String name) {
        try {
            // Class.forName also initializes the named class. For ServletMsg that initialization
            // has already begun, because one of its own static methods is running, so nothing is
            // run again.
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            // Only the exception's message text is carried into the NoClassDefFoundError. The
            // lookups pass this class's own name, so reaching this line would mean the defining
            // loader cannot resolve the very class that is calling it.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
