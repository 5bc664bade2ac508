<%@ page contentType="text/html; charset=UTF-8" import="com.torrovo.nxj.bpm.portal.PortalException" %>
<%-- The portal's error page: the engine failure an action left in the request attribute "engine.error". --%>
<% PortalException error = (PortalException) request.getAttribute("engine.error"); %>
<html>
<head><title>Error</title></head>
<body>
<h2>Error</h2>
<p><%= error == null ? "Unknown error" : error.getMessage() %></p>
<% if (error != null && error.getRootCause() != null) { %>
<p>Cause: <%= error.getRootCause() %></p>
<% } %>
</body>
</html>
