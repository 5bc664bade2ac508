<%@ page contentType="text/html; charset=UTF-8" import="com.torrovo.nxj.bpm.portal.content.ValueBean" %>
<%-- About the portal (ShowAboutAction): the product version and its copyright lines (already HTML). --%>
<html>
<head><title>About</title></head>
<body>
<h2>About</h2>
<p><%= ((ValueBean) request.getAttribute("nxjVersionBean")).getValue() %></p>
<p><%= ((ValueBean) request.getAttribute("nxjCopyrightBean")).getValue() %></p>
</body>
</html>
