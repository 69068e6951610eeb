<%@ include file="taglibs.jspf" %>
<html>
<head><title>nmail - Error</title></head>
<body>
<h1>nmail</h1>
<%@ include file="messages.jspf" %>
<p><a href="login.htm">Log in</a></p>
</body>
</html>
