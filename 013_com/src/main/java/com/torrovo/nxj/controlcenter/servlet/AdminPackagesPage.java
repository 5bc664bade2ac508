/*
 * Lists deployed application packages and removes selected ones, with a confirmation step when the
 * EJB reports that a removal can be forced. emitPage reads name/value pairs from the EJB display
 * response, sorts them by package name and draws rows with security, redeploy and remove controls
 * beside a deploy link. handlePost dispatches on the pressed submit button: "submitRemove" removes
 * each ticked package, and "cancel" redraws the list. If a removal throws
 * ControlCenterIgnorableException, emitRemoveWarning shows the message and a form that posts that
 * package back with removeForceIt set, so pressing Remove there retries with forceIt true.
 */
package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException;
import com.torrovo.nxj.controlcenter.ejb.DisplayResponse;
import com.torrovo.pub.NameValuePair;
import com.torrovo.util.Trace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final
class AdminPackagesPage
    extends PageHandler
{
    /**
     * Name of the row checkboxes and of the hidden field in the warning form, both read by
     * handleRemovePost.
     */
    private static final String        remove = "remove";
    
    /**
     * Submit value of the warning form's Cancel button, matched in handlePost.
     */
    private static final String        cancel = "cancel";
    
    /**
     * handleRemovePost only tests whether this parameter is present, so any value forces removal,
     * including the "true" the warning form sends.
     */
    private static final String        removeForceIt = "removeForceIt";
    
    /**
     * The only sort key: used by the header widget, as the default clause and by compareKey.
     */
    private static final String        packageName = "packageName";

    private static final String        defaultSortClause = packageName;
    

    AdminPackagesPage()
    {
        // The page path is also what getURL(request) builds on for the table, header and warning
        // form.
        super( "/admin/packages" );
    }
    
    
    protected final
    void
    handleGet( HttpServletRequest request, HttpServletResponse response )
        throws Exception
    {
        // A GET only shows the list, with no border message.
        emitPage( request, response, ControlCenterServlet.getSessionData( request ), null );
    }


    protected final
    void
    handlePost( HttpServletRequest request, HttpServletResponse response )
        throws Exception
    {
        ControlCenterServlet.SessionData     sd = null;
        
        
        sd = ControlCenterServlet.getSessionData( request );
        
        // Compared against the names passed as the second argument to SubmitButtonWidget in this
        // class.
        String              action = SubmitButtonWidget.getSubmitValue(request);
        
        // The Remove button under the list and the Remove button on the warning page both post
        // "submitRemove".
        if ( action.equals( "submitRemove" ) )
        {
            // remove package(s)
            // 
            handleRemovePost( request, response, sd );
        }
        else if ( action.equals( cancel ) )
        {
            // Cancel on the warning page redraws the list and removes nothing.
            emitPage( request, response, sd, null );
        }
        else
        {
            Widget      w = new MessageWidget(
                ServletMsg.getMessage(
                    request.getLocale(),
                    "TODO: Online/Offline not implemented yet..." ),
                "SuccessMessage" );
            
            registerPostSuccess( request, w );
            
            emitPage( request, response, sd, w );
        }
    }
    
    
    private
    final
    void
    handleRemovePost( HttpServletRequest request,
                      HttpServletResponse response,
                      ControlCenterServlet.SessionData sd )
        throws Exception
    {
        // Null when nothing was ticked. The warning form always posts exactly one value.
        String[]                toRemove = request.getParameterValues( remove );
        
        
        if ( toRemove == null )
        {
            emitPage( request, response, sd, null );
        }
        else
        {
            // Absent on a normal post from the list and present on a post from the warning form.
            boolean     forceIt = null != request.getParameter( removeForceIt );
            
            // Packages are removed in posted order. Example: ticking a, b and c where b raises an
            // ignorable exception removes a, shows the warning for b and never tries c. Confirming
            // the warning resubmits only b.
            for( int n = 0; n < toRemove.length; n++ )
            {
                try
                {
                    // Other failures (e.g. permission denied) propagate
                    // to the caller.
                    //
                    sd.getEJB( request ).removeApplicationPackage(
                        sd.getSSOCookie(), request.getLocale(), toRemove[ n ],
                        forceIt );
                }
                catch( ControlCenterIgnorableException e )
                {
                    // Display warning (and "Remove" confirmation button)...
                    //
                    emitRemoveWarning( request, response, sd,
                                       toRemove[ n ], e );
                    
                    // Returns so that neither the success message nor the list is emitted after
                    // the warning page.
                    return;
                }
                catch( ControlCenterResourceNotFoundException e )
                {
                    // already gone... ignore
                    //
                }
            }

            // re-read the session data before emitting the page
            //
            sd = ControlCenterServlet.getSessionData( request );
            
            // Shown after the loop even when some packages were already gone.
            Widget      w = new MessageWidget(
                ServletMsg.getMessage(
                    request.getLocale(),
                    "removePackagesSuccess" ),
                "SuccessMessage" );

            registerPostSuccess( request, w );
            
            emitPage( request, response, sd, w );
        }
    }
    
    
    final
    void
    emitPage( HttpServletRequest request,
              HttpServletResponse response,
              ControlCenterServlet.SessionData sd,
              Widget borderMsg )
        throws IOException,
               ControlCenterException
    {
        DisplayResponse         rsp = null;
        
        
        // The response carries the page frame data and, as its object, the package list cast
        // below.
        rsp = sd.getEJB( request ).getDisplayPackageList( sd.getKey() );
        
        boolean             notAdministrator = false;
        
        Widget              deployWidget;
        
        if ( notAdministrator )
        {
            deployWidget =
            new MessageWidget(
                ServletMsg.getMessage(
                    request.getLocale(),
                    "authUserNotJasAdministrator" ),
                "AlertMessage" );
        }
        else
        {
            // Link to the deploy page, passed to the content widget on both the empty page and the
            // table page.
            deployWidget =
            new LinkWidget(
                ServletMsg.getMessage(
                    request.getLocale(),
                    "deployNewApplicationPackage" ),
                getURL( request, "/admin/packageDeploy" ) );
        }

        // Each pair's name is the package name; the value is not read on this page.
        NameValuePair[]
        plist = (NameValuePair[])rsp.getObject();

        
        // With no packages, an info message replaces the table, and the method returns before the
        // sort runs.
        if ( plist.length == 0 )
        {
            Widget      w = new MessageWidget(
                ServletMsg.getMessage(
                    request.getLocale(), "noAdminApplicationPackages" ),
                "InfoMessage" );
            
            ControlCenterPageWidget
            ccPageWidget = null;
            
            ccPageWidget =
            new ControlCenterPageWidget(
                rsp,
                new ControlCenterPageContentWidget(
                    new Widget[] { w }, borderMsg, deployWidget ) );
            
            ccPageWidget.emitHtml( request, response );
            
            return;
        }
        
        
        // sort the list by the requested (or default) key
        //
        {
            // The clause is read from the request and written back into the table URL so that the
            // order persists.
            String              sortBy =
                request.getParameter( "qSortBy" );
            
            if ( sortBy == null )
            {
                sortBy = defaultSortClause;
            }
            
            ItemComparator      cmp = null;

            cmp = new ItemComparator( request, sortBy );

            try
            {
                // As on the menus page, a bad key yields 400 only if the sort actually compares
                // two entries.
                Arrays.sort( plist, cmp );
            }
            catch( IllegalArgumentException e )
            {
                Trace.trace(
                    (short) 26,
                    8,
                    "Bad sortBy object param: ",
                    e );
                
                ControlCenterServlet.sendError(
                    response, HttpServletResponse.SC_BAD_REQUEST );
                
                return;
            }
            
            TableWidget     tw = null;
            
            // Four columns at 70/10/10/10 percent: package name, security button, redeploy button
            // and remove checkbox.
            tw = new TableWidget(
                getURL( request ) + QueryParam.make( "qSortBy", sortBy ),
                new String[] {
                    "70%", "10%", "10%", "10%"
                },
                new Widget[] {
                    new SortableColumnHeaderWidget(
                        ServletMsg.getMessage( request.getLocale(), "adminPackageName" ),
                        getURL( request ),
                        cmp,
                        packageName ),
                    Widget.nbspWidget,
                    Widget.nbspWidget,
                    ( notAdministrator )
                    ? Widget.nbspWidget
                    : new StaticTextWidget(
                        ServletMsg.getMessage( request.getLocale(), "remove" ) ) } );
            
            // One emitter per column; the array must stay four long to match the headers and rows.
            tw.setColumnCellEmitters(
                new CellEmitter[] {
                    CellEmitter.leftEmitter,
                    CellEmitter.centerEmitter,
                    CellEmitter.centerEmitter,
                    CellEmitter.centerEmitter } );
            
            for( int n = 0; n < plist.length; n++ )
            {
                // A row for package "shop" shows its name, a security button to packageSecurity
                // and a redeploy button to packageRedeploy, both with qApplicationPackage=shop,
                // and a checkbox named remove with value "shop".
                tw.addRow(
                    new Widget[] {
                        new StaticTextWidget( plist[ n ].getName() ),
                        
                        ( notAdministrator )
                        ? Widget.nbspWidget
                        : new ButtonWidget(
                            ServletMsg.getMessage(
                                request.getLocale(),
                                "security_txt" ),
                            getURL( request, "/admin/packageSecurity" ) +
                            QueryParam.make(
                                "qApplicationPackage",
                                plist[ n ].getName() ),
                            ButtonWidget.smallButton ),
                        
                        ( notAdministrator )
                        ? Widget.nbspWidget
                        : new ButtonWidget(
                            ServletMsg.getMessage(
                                request.getLocale(), "redeploy" ),
                            getURL( request, "/admin/packageRedeploy" ) +
                            QueryParam.make(
                                "qApplicationPackage",
                                plist[ n ].getName() ),
                            ButtonWidget.smallButton ),
                        
                        ( notAdministrator )
                        ? Widget.nbspWidget
                        : new CheckboxWidget( remove, plist[ n ].getName() )
                    } );
            }
            
            if ( !notAdministrator )
            {
                // The Remove button posts "submitRemove", which handlePost routes to
                // handleRemovePost.
                tw.addButtonRow(
                    new Widget[] {
                        Widget.nbspWidget,
                        Widget.nbspWidget,
                        Widget.nbspWidget,
                        new SubmitButtonWidget(
                            ServletMsg.getMessage( request.getLocale(), "remove" ),
                            "submitRemove" )
                        .addStyle( "margin", "2pt" ) } );
            }
            
            ControlCenterPageWidget
            ccPageWidget = null;
            
            ccPageWidget =
            new ControlCenterPageWidget(
                rsp,
                new ControlCenterPageContentWidget(
                    new Widget[] { tw }, borderMsg, deployWidget ) );
            
            ccPageWidget.emitHtml( request, response );
        }
    }
    
    
    private
    final
    class ItemComparator
        extends SortComparator
    {
        /**
         * Throws so that instances are made only through the request-and-key constructor.
         */
        protected
        ItemComparator()
        {
            // Prevent use... throw runtime exception
            //
            throw new IllegalStateException();
        }
        
        private
        ItemComparator( HttpServletRequest request, String key )
        {
            super( request, key );
        }
        
        
        /**
         * Casts both items to NameValuePair and orders them by name with String.compareTo, which
         * is case-sensitive.
         */
        public
        int
        compareKey( String keyName, Object o1, Object o2 )
        {
            NameValuePair
            pkg1 = (NameValuePair)o1;
            
            NameValuePair
            pkg2 = (NameValuePair)o2;
            
            
            if ( keyName.equals( packageName ) )
            {
                return pkg1.getName().compareTo( pkg2.getName() );
            }
            
            // Any other key ends the sort with this exception, which emitPage catches and answers
            // with 400.
            throw new IllegalArgumentException( "keyName: " + keyName );
        }
    }


    /**
     * Builds the confirmation page for a single package. The page shows the exception message, a
     * localized prompt naming the package, and a form that posts back to this page. Remove sends
     * remove=pkgName and removeForceIt=true, so handleRemovePost retries with forceIt true; Cancel
     * sends "cancel", and handlePost then redraws the list.
     */
    void
    emitRemoveWarning( HttpServletRequest request,
                       HttpServletResponse response,
                       ControlCenterServlet.SessionData sd,
                       String pkgName,
                       ControlCenterIgnorableException e )
        throws IOException,
               ControlCenterException
    {
        // The form posts to this page's URL, so both buttons come back through handlePost.
        HtmlFormWidget      f = new HtmlFormWidget( getURL( request ) );
        
        // Hidden fields reproduce what a list post would send for this single package, plus the
        // force flag.
        f.addHiddenWidget( remove, pkgName );
        f.addHiddenWidget( removeForceIt, "true" );

        f.addButton(
            new SubmitButtonWidget(
                ServletMsg.getMessage( request.getLocale(), "remove" ),
                "submitRemove" ) );

        f.addButton(
            new SubmitButtonWidget(
                ServletMsg.getMessage( request.getLocale(), "cancel" ),
                cancel ) );
        
        
        ArrayList               al = new ArrayList( 4 );
        
        al.add( new StaticTextWidget( e.getMessage() )
                .setTag( "p" ).setClass( "ContentText" )
                .setNewlineMask( 2 ) );

        // The package name fills the message's first argument.
        al.add( new StaticTextWidget(
            ServletMsg.getMessage(
                request.getLocale(), "clickRemoveToContinueMsg",
                new Object[] { pkgName } ) )
                .setTag( "p" ).setClass( "ContentText" )
                .setNewlineMask( 2 ) );
        
        al.add( f );
        
        // No list is shown, so the page frame comes from getDisplayState rather than from the
        // package list response.
        new ControlCenterPageWidget(
            sd.getEJB( request ).getDisplayState( sd.getKey() ),
            new ControlCenterPageContentWidget(
                ServletMsg.getMessage(
                    request.getLocale(), "removeWarningTitle" ),
                al ) )
        .emitHtml( request, response );
    }
}
