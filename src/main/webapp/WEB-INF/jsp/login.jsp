<%@ include file="taglibs.jspf" %>
<html>
<head><title>nmail - Log in</title></head>
<body>
<h1>nmail</h1>
<form:form commandName="loginData" method="post" action="login.htm">
    <form:errors path="*" element="p" cssClass="error" delimiter="</p><p class=&quot;error&quot;>"/>
    <p>Login name: <form:input path="loginName"/></p>
    <p>Password: <form:password path="password"/></p>
    <p><input type="submit" value="Log in"/></p>
</form:form>
</body>
</html>
