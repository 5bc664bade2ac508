<%@ page contentType="text/html; charset=UTF-8" import="java.util.Iterator,com.torrovo.nxj.bpm.engine.BPMObjectId,com.torrovo.nxj.bpm.engine.client.BPMProxyException,com.torrovo.nxj.bpm.engine.client.EJBBPMProxy,com.torrovo.nxj.bpm.engine.processMediation.*,com.torrovo.nxj.bpm.portal.*,com.torrovo.nxj.bpm.portal.util.PortalLocale,com.torrovo.nxj.bpm.i18n.Localizer" %>
<%-- A process definition or instance (parameter "id"), where the actions that change one send the browser back
     (processDetail, instanceDetail): its operands, policies and access list, read through the user's engine login,
     with the actions that remove them (the engine deletes operands and policies of instances only). --%>
<%
    Authentication auth = (Authentication) session.getAttribute("engine.authentication");
    if (auth == null || !auth.isValid()) {
        ServletFacade.forward(request, response, "/Login");
        return;
    }
    EJBBPMProxy engine = new EJBBPMProxy(auth.getToken());
    String id = request.getParameter("id");
    com.torrovo.nxj.bpm.engine.processMediation.Process p = null;
    BPMProxyException failure = null;
    try {
        p = (com.torrovo.nxj.bpm.engine.processMediation.Process) engine.get(new BPMObjectId(id));
    } catch (BPMProxyException e) {
        failure = e;
    }
    if (p == null) {
        request.setAttribute("engine.error", new PortalException(Localizer.localizeWithParams(PortalLocale.getInstance(), "BPMPortalErrors", "error.getObject.fmt", Localizer.localize(PortalLocale.getInstance(), "BPMPortalErrors", "label.process.txt"), id), failure));
        ServletFacade.forward(request, response, "/Error.jsp");
        return;
    }
    boolean instance = !p.isDefinition();
    String[] aceTypes = { "", "", "", "User", "Title", "Group", "Application Role" };
%>
<html>
<head><title><%= p.getLabel() %></title></head>
<body>
<h2><%= p.getLabel() %></h2>
<p><%= p.getDescription() %></p>
<p>Id: <%= id %>, <%= instance ? "instance" : "definition" %>, state <%= p.getState() %>, started <%= p.getStartDate() %>, ended <%= p.getEndDate() %>
<% if (!instance) { %> <a href="ProcessRemove.do?id=<%= id %>">Remove process</a><% } %></p>
<h3>Operands</h3>
<table border="1">
<tr><th>Operand</th><th>Value</th><th></th></tr>
<% for (Iterator i = p.getOperands().iterator(); i.hasNext();) {
       Operand o = (Operand) engine.get((BPMObjectId) i.next()); %>
<tr><td><%= o.getLabel() %></td><td><%= o.getText() %></td><td><% if (instance) { %><a href="RemoveOperand.do?process=<%= id %>&amp;operand=<%= o.getId() %>&amp;view=instance">Remove</a><% } %></td></tr>
<% } %>
</table>
<h3>Policies</h3>
<table border="1">
<tr><th>Policy</th><th>Event</th><th></th></tr>
<% for (Iterator i = p.getPolicies().iterator(); i.hasNext();) {
       Policy policy = (Policy) engine.get((BPMObjectId) i.next()); %>
<tr><td><%= policy.getLabel() %></td><td><%= policy.getEventName() %></td><td><% if (instance) { %><a href="RemovePolicy.do?process=<%= id %>&amp;policy=<%= policy.getId() %>&amp;view=instance">Remove</a><% } %></td></tr>
<% } %>
</table>
<h3>Access</h3>
<table border="1">
<tr><th>Type</th><th>Name</th><th>Role</th><th></th></tr>
<% for (Iterator i = p.getACL().iterator(); i.hasNext();) {
       ACE ace = (ACE) i.next();
       String type = aceTypes[ace.getType()]; %>
<tr><td><%= type %></td><td><%= ace.getName() %></td><td><%= ace.getRole() %></td><td><a href="RemoveACE.do?process=<%= id %>&amp;type=<%= java.net.URLEncoder.encode(type, "UTF-8") %>&amp;name=<%= java.net.URLEncoder.encode(ace.getName(), "UTF-8") %>&amp;role=<%= java.net.URLEncoder.encode(ace.getRole(), "UTF-8") %>">Remove</a></td></tr>
<% } %>
</table>
<p><a href="ShowPersonalGroup">Personal group</a></p>
</body>
</html>
