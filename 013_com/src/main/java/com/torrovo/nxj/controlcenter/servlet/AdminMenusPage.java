/*
 * Renders the admin menu list and removes the menus a user ticks. GET and POST both end in
 * emitPage. emitPage fetches menu summaries from the EJB, sorts them by the qSortBy clause
 * (default: path key, then label key) and draws a four-column table with edit buttons and, for
 * deletable menus, remove checkboxes. A POST reads the ticked "remove" values and removes each
 * menu through the EJB, ignoring menus that are already gone, then registers a success message and
 * redraws. The nested ItemComparator supplies per-key comparisons to SortComparator, and an
 * unknown key name becomes a 400 response in emitPage.
 */
package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException;
import com.torrovo.nxj.controlcenter.ejb.DisplayAdminMenuSummary;
import com.torrovo.nxj.controlcenter.ejb.DisplayResponse;
import com.torrovo.util.Trace;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final
class AdminMenusPage
    extends PageHandler
{
    /**
     * Name shared by the row checkboxes built in emitPage and the parameter read in
     * handleRemovePost; if only one side is changed, ticked menus are silently never removed.
     */
    private static final String        remove = "remove";
    
    /**
     * Sort key names serve both as the keys given to the column header widgets and as the names
     * compareKey matches, so each must equal its branch in compareKey.
     */
    private static final String        resourcePath = "resourcePath";
    private static final String        defaultLabel = "defaultLabel";
    /**
     * Yields the clause "resourcePath,defaultLabel", listing the path key first and the label key
     * second.
     */
    private static final String        defaultSortClause
        = resourcePath + "," + defaultLabel;
    

    AdminMenusPage()
    {
        // The page path is also what getURL(request) builds on for the table, header and form
        // links below.
        super( "/admin/menus" );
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
        
        // remove menu(s)
        // 
        handleRemovePost( request, response, sd );
    }
    
    private final
    void
    handleRemovePost( HttpServletRequest request,
                      HttpServletResponse response,
                      ControlCenterServlet.SessionData sd )
        throws Exception
    {
        // Null when no checkbox was ticked; otherwise each value is a menu moniker taken from a
        // checkbox row.
        String[]                toRemove = request.getParameterValues( remove );
        
        
        // Nothing selected: redraw the list without a success message.
        if ( toRemove == null )
        {
            emitPage( request, response, sd, null );
        }
        else
        {
            // Removes menus one at a time in the posted order. A failure other than not-found
            // leaves the earlier menus removed and does not try the later ones.
            for( int n = 0; n < toRemove.length; n++ )
            {
                try
                {
                    // Other failures (e.g. permission denied) propagate
                    // to the caller.
                    //
                    sd.getEJB( request ).removeControlCenterMenu(
                        sd.getSSOCookie(), request.getLocale(), toRemove[ n ] );
                }
                catch( ControlCenterResourceNotFoundException e )
                {
                    // already gone... ignore
                    //
                }
            }
            
            // Shown after the loop even when some monikers were already gone, since those are
            // treated as removed.
            Widget      w = new MessageWidget(
                ServletMsg.getMessage(
                    request.getLocale(),
                    "removeAdminMenusSuccess" ),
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
        
        
        // The response carries both the page frame data and, as its object, the menu summary array
        // cast on the next line.
        rsp = sd.getEJB( request ).getDisplayMenuList( sd.getKey() );
        
        DisplayAdminMenuSummary[]
        mlist = (DisplayAdminMenuSummary[])rsp.getObject();

        // The create link is passed to the content widget on both the empty page and the table
        // page.
        Widget          createMenuWidget = new LinkWidget(
            ServletMsg.getMessage( request.getLocale(), "createAdminMenu" ),
            getURL( request, "/admin/menuCreate" ) );
        
        
        // With no menus, an info message replaces the table, and the method returns before the
        // sort and table code run.
        if ( mlist.length == 0 )
        {
            Widget      w = new MessageWidget(
                ServletMsg.getMessage(
                    request.getLocale(), "noAdminMenus" ),
                "InfoMessage" );
            
            ControlCenterPageWidget
            ccPageWidget = null;
            
            ccPageWidget =
            new ControlCenterPageWidget(
                rsp,
                new ControlCenterPageContentWidget(
                    new Widget[] { w }, borderMsg, createMenuWidget ) );
            
            ccPageWidget.emitHtml( request, response );
            
            return;
        }
        
        
        // if any menu can be removed by this user, provide the "remove"
        // column (checkboxes)...
        //
        boolean         showRmColumn = false;
        
        // sort the list by the requested (or default) keys
        //
        {
            // The clause is read from the request and also written back into the table URL, so
            // later requests from this page keep the same order.
            String              sortBy =
                request.getParameter( "qSortBy" );
            
            if ( sortBy == null )
            {
                sortBy = defaultSortClause;
            }
            
            ItemComparator      cmp = null;

            // The same comparator goes to the sort and to both header widgets, which are given
            // their own key names.
            cmp = new ItemComparator( request, sortBy );

            try
            {
                // compareKey throws IllegalArgumentException for an unknown key, for example
                // qSortBy=size, and the catch turns that into a 400 instead of a page. With a
                // single menu, Arrays.sort makes no comparisons, so a bad key goes unnoticed and
                // the page renders.
                Arrays.sort( mlist, cmp );
            }
            catch( IllegalArgumentException e )
            {
                Trace.trace(
                    (short) 26,
                    8,
                    "Bad sortBy query param: ",
                    e );
                
                ControlCenterServlet.sendError(
                    response, HttpServletResponse.SC_BAD_REQUEST );
                
                return;
            }

            // Stops at the first deletable menu. The flag only decides the fourth header and
            // whether the Remove button row is added; each row's checkbox depends on that row's
            // getCanDelete.
            for( int n = 0; n < mlist.length; n++ )
            {
                // if any menu can be removed, provide the "remove" column...
                //
                if ( mlist[ n ].getCanDelete() )
                {
                    showRmColumn = true;

                    break;
                }
            }
            
            // Four columns at 40/40/10/10 percent: resource path, label, edit button and remove
            // checkbox. The first argument is the page URL with the current qSortBy.
            TableWidget     tw = new TableWidget(
                getURL( request ) + QueryParam.make( "qSortBy", sortBy ),
                new String[] {
                    "40%", "40%", "10%", "10%"
                },
                new Widget[] {
                    new SortableColumnHeaderWidget(
                        ServletMsg.getMessage( request.getLocale(), "menuResourcePath" ),
                        getURL( request ),
                        cmp,
                        resourcePath ),
                    new SortableColumnHeaderWidget(
                        ServletMsg.getMessage( request.getLocale(), "menuLabel" ),
                        getURL( request ),
                        cmp,
                        defaultLabel ),
                    Widget.nbspWidget,
                    ( showRmColumn )
                    ? new StaticTextWidget(
                        ServletMsg.getMessage( request.getLocale(), "remove" ) )
                    : Widget.nbspWidget
                } );
            
            // One emitter per column; the array must stay four long to match the headers and rows.
            tw.setColumnCellEmitters(
                new CellEmitter[] {
                    CellEmitter.leftEmitter,
                    CellEmitter.leftEmitter,
                    CellEmitter.centerEmitter,
                    CellEmitter.centerEmitter } );
            
            // A row for moniker "sales" shows "/menu/sales", the label and an edit button to
            // menuEditProperties with qMenu=sales. If the menu can be deleted, it also gets a
            // checkbox named remove with value "sales", which handleRemovePost passes to
            // removeControlCenterMenu.
            for( int n = 0; n < mlist.length; n++ )
            {
                tw.addRow(
                    new Widget[] {
                        new StaticTextWidget( "/menu/" +
                                              mlist[ n ].getMoniker() ),
                        new StaticTextWidget( mlist[ n ].getLabel() ),
                        new ButtonWidget(
                            ServletMsg.getMessage( request.getLocale(), "edit" ),
                            getURL( request, "/admin/menuEditProperties" ) +
                            QueryParam.make("qMenu",
                                            mlist[ n ].getMoniker() ),
                            ButtonWidget.smallButton ),
                        ( mlist[ n ].getCanDelete() )
                        ? new CheckboxWidget(
                            remove,
                            mlist[ n ].getMoniker() )
                        : Widget.nbspWidget } );
            }
            
            // The submit button is added only when at least one checkbox exists. This page's
            // handlePost does not check its "submitRemove" value.
            if ( showRmColumn )
            {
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
            
            // The page frame is built from the same display response that supplied the menu list.
            ccPageWidget =
            new ControlCenterPageWidget(
                rsp,
                new ControlCenterPageContentWidget(
                    new Widget[] { tw }, borderMsg, createMenuWidget ) );
            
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
         * Casts both items to DisplayAdminMenuSummary and orders them with String.compareTo, which
         * is case-sensitive and ordered by character code. resourcePath compares monikers and
         * defaultLabel compares labels.
         */
        public
        int
        compareKey( String keyName, Object o1, Object o2 )
        {
            DisplayAdminMenuSummary
            menu1 = (DisplayAdminMenuSummary)o1;
            
            DisplayAdminMenuSummary
            menu2 = (DisplayAdminMenuSummary)o2;
            
            
            if ( keyName.equals( resourcePath ) )
            {
                return menu1.getMoniker().compareTo( menu2.getMoniker() );
            }
            
            if ( keyName.equals( defaultLabel ) )
            {
                return menu1.getLabel().compareTo( menu2.getLabel() );
            }
            
            // Any other key ends the sort with this exception, which emitPage catches and answers
            // with 400.
            throw new IllegalArgumentException( "keyName: " + keyName );
        }
    }
}
