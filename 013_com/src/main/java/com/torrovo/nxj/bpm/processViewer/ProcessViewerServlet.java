package com.torrovo.nxj.bpm.processViewer;

import com.torrovo.nxj.bpm.designer.ProcessMediator;
import com.torrovo.nxj.bpm.designer.ResourceLoader;
import com.torrovo.nxj.bpm.designer.Utils;
import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.client.BPMProxyException;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.portal.Authentication;
import com.torrovo.nxj.bpm.processViewer.graphics.DrawingPanel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.tigris.gef.base.Editor;
import org.tigris.gef.presentation.Fig;

/**
 * Servlet that renders the process map of a process instance, given by the
 * request parameter 'id', as a PNG image. The nodes in the map show their
 * status. The session must hold a valid authentication.
 *
 */
public class ProcessViewerServlet extends HttpServlet {

    /**
     * Initialize the servlet.
     */
    public void init() throws ServletException
    {
        // Any configuration failure is ignored, and the resource setup below still runs.
        try {
            //  Load MAPVIEWER configuration as well as DESIGNER configuration, because some of the
            //  designer code, like the ResourceLoader class, refer to the DESIGNER configuration.
            ViewerUtils.loadAllConfig(ProcessViewerServlet.class.getClassLoader());
            Utils.loadConfig();
        } catch (Exception e) {
        }
        ResourceLoader.loadResources(ProcessMediator.getDesignerHome());
  
        // Lets GEF resolve bare icon names such as "toperand" to ".gif" files.
        org.tigris.gef.util.ResourceLoader.addResourceExtension("gif");
        // An empty location means icons are looked up at the root.
        org.tigris.gef.util.ResourceLoader.addResourceLocation("");
        DesignerBaseFig.setResourceClassLoader(null);
        // Fig colours come from the viewer graphics configuration loaded above.
        DesignerBaseFig.loadFigColors(ViewerUtils.graphicsConfig);
    }

    /**
     * Render the image.
     */
    public void service(HttpServletRequest req, HttpServletResponse res) {
      try {
        Authentication auth = null;
        // With false, a request that has no session gets a 401 instead of creating a new session.
        HttpSession session = req.getSession(false);
        if (session != null) {
          Object authObj = session.getAttribute("engine.authentication");
          if (authObj instanceof Authentication) {
            auth = (Authentication)authObj;
          }
        }
        // 401 when there is no session, the attribute is missing or of another type, or the
        // authentication is no longer valid.
        if ((auth == null) || (!auth.isValid()))
        {
          res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
          return;
        }
        
        //  We are here because we are authenticated.
        //  So, we can directly apply the token.
        
        //  This method must be called in order to access runtime instances.
        
        BPMServerMediator serverMediator = new BPMServerMediator();
        serverMediator.authenticateUser(auth.getToken());
        
        String instanceId = req.getParameter("id");
        //  Find the parent process.  If the instance id corresponds to an activity,
        //  we have to go through the parent hierarchy until we reach the process.
        Process instanceProcess = null;
        boolean foundParentProcess = false;
        // Climbs parents until it reaches a process with subprocesses, so a leaf activity resolves
        // to its nearest such ancestor.
        while (!foundParentProcess) {
          instanceProcess =
            serverMediator.getProcess(new BPMObjectId(instanceId));
          
          // An unknown id only logs and returns, so the client gets an empty response, not an
          // error status.
          if (instanceProcess == null) {
            System.err.println("Can't find the process with this ID: " + instanceId);
            return;
          }
          if (instanceProcess.getSubprocesses().size() > 0) {
            foundParentProcess = true;
          }
          else {
            instanceId = instanceProcess.getParent().getId();
          }
        }
        
        //  Now find the drawing info.
        Process definitionProcess = null;
        
        // An instance without "Drawing" metadata borrows the drawing of its definition. If that
        // definition is a leaf, the definition and the instance both move up one level so they
        // stay matched.
        if (instanceProcess.getMetadata("Drawing") == null) {
          definitionProcess = serverMediator.getCorrespondingDefinition(instanceProcess);
          if (definitionProcess == null) {
            System.err.println("Unable to find the drawing data for the process with ID: " + instanceId);
            return;
          }
          if (definitionProcess.getSubprocesses().isEmpty()) {
            definitionProcess = serverMediator.getProcess(definitionProcess.getParent());
            if (definitionProcess == null) {
              System.err.println("No process maps available");
              return;
            }
            instanceProcess = serverMediator.getProcess(instanceProcess.getParent());
          }
        }
        else {
          definitionProcess = instanceProcess;
        }
        boolean useIds = false;
        Map processMediationMap =
          serverMediator.getBPMObjectsForProcess(instanceProcess);
        // Adds the mediation objects to the map in place.
        serverMediator.getProcessMediationObjects(instanceProcess, processMediationMap);
        DrawingPanel drawingPanel = null;
        DrawingMediator drawingMediator = new DrawingMediator();
        XMLDrawingManager xmlDrawingManager = new XMLDrawingManager(drawingMediator);
        drawingPanel = drawingMediator.createNewDrawingPanel(
          instanceProcess, definitionProcess, processMediationMap, xmlDrawingManager);

        // No drawing means an empty response.
        if (drawingPanel == null) {
          return;
        }
        // Recolours the nodes by instance status before rendering.
        serverMediator.convertDrawingToStatusMap(drawingPanel);

        Rectangle dimension = getImageDimension(drawingPanel.getEditor());

        // Create image
        int x = 0;
        int y = 0;
        // Adds a 30 px margin. For example, figs reaching 400x300 give a 430x330 image, and an
        // empty editor gives a blank 30x30 image.
        int w = dimension.width + 30;
        int h = dimension.height + 30;
        java.awt.image.BufferedImage bufferedImage
          = new java.awt.image.BufferedImage(w, h,
              java.awt.image.BufferedImage.TYPE_INT_RGB);
	Graphics imageGraphics = bufferedImage.getGraphics();
	// TYPE_INT_RGB starts black, so the background is painted white first.
	imageGraphics.setColor(Color.white);
	imageGraphics.fillRect(x,y,w,h);
	imageGraphics.setClip(0,0,w,h);
        drawingPanel.getEditor().print(imageGraphics);
	
        imageGraphics.dispose();
        
        //  Find how much we should scale the image.
        String strZoomFactor = req.getParameter("zoomFactor");
        double zoomFactor;
        // With no zoomFactor, "/NXJPortal" paths get 0.75 and all others 1. A value that is not a
        // number throws, which ends in a 500 below. For example, 430x330 at 0.75 becomes 322x247.
        if (strZoomFactor == null) {
          //  Check the source servlet path.
          //  If it comes from the Portal, scale to three quarters.
          //  Else, keep the full size.
          String servletPath = req.getServletPath();
          if (servletPath.startsWith("/NXJPortal")) {
            zoomFactor = .75;
          }
          else {
            zoomFactor = 1;
          }
        }
        else {
          zoomFactor = Double.parseDouble(strZoomFactor);
        }

        //  Now scale the image as specified by scale.
        
        Image imageToShow =
          bufferedImage.getScaledInstance(
            (int)(w * zoomFactor),
            (int)(h * zoomFactor),
            Image.SCALE_AREA_AVERAGING);
        w = imageToShow.getWidth(null);
        h = imageToShow.getHeight(null);

        // ImageIO writes only RenderedImages, so the scaled Image is copied into a BufferedImage.
        BufferedImage buffImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = buffImage.createGraphics();
        g2d.drawImage(imageToShow, 0, 0, w, h, null);
        g2d.dispose();
        OutputStream os = res.getOutputStream();
        
	// The PNG is encoded twice: first into a byte counter to set Content-Length, then to the
	// response, because headers must be set before the body is written.
	OutputStreamCounter osc = new OutputStreamCounter();
        res.setContentType("image/png");
	ImageIO.write(buffImage,"png",osc);
        res.setContentLength(osc.count);
	ImageIO.write(buffImage,"png",os);
      }
      catch(BPMProxyException e) {
        // Proxy failures are only logged, and no error status is sent.
        System.err.println("***Error running map servlet***");
        e.printStackTrace();
      }
      catch(Exception e) {
        // Any other failure sends a 500. If that send fails too, for example because the response
        // is already committed, the failure is ignored.
        System.err.println("***Error running map servlet***");
        e.printStackTrace();
        try {
          res.sendError(res.SC_INTERNAL_SERVER_ERROR);
        }
        catch (Exception e2) {}
      }
    }
    
    /**
     *
     * This method is used to give the size of the diagram which needs to be painted.
     * Iterates through the list of figs inside the editor and returns the union
     * of their bounds.
     * @param editor Editor object which contains all the figure (Fig).
     * @return Rectangle object which bounds the figures (Fig) in the editor.
     */
    public Rectangle getImageDimension(Editor editor) {
        // Starts as an empty rectangle at the origin, so the union always includes (0,0). Width
        // and height are therefore the far right and bottom edges, not the span of the figs.
        Rectangle rectangle = new Rectangle();
        for (Enumeration enumeration = editor.figs(); enumeration.hasMoreElements();) {
            Fig fig = (Fig) enumeration.nextElement();
            rectangle.add(fig.getBounds());
        }
        return rectangle;
    }
    
    /**
     * Counts the bytes written, to find the content length of the image.
     */
    static class OutputStreamCounter extends OutputStream {
    
	int count;
    
	OutputStreamCounter() {
	    count = 0;
	}
	
	public void close() { }
	public void flush() { }
	public void write(byte b[]) { count += b.length; }
	public void write(byte b[], int off, int len) { count += len; }
	public void write(int b) { count++; }
    }
}
